// Stand-in for the Moviper VIPER library (not served by any registry): a view that can tell its
// context (to Kotlin also as the `context` property).
package com.mateuszkoslacz.moviper.contract;

import android.content.Context;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface BaseView extends MvpView {
    Context getContext();
}
