/*
 * Routing for the main screen, built on BaseRouting over an Activity.
 */
package it.quanolio.shopping.main;

import android.app.Activity;
import com.mateuszkoslacz.moviper.base.routing.BaseRouting;
import com.mateuszkoslacz.moviper.contract.Presenter;
import com.mateuszkoslacz.moviper.contract.ViewHost;

class MainActivityRouting extends BaseRouting<Activity> implements MainActivityContract.Routing {
    @Override
    public void attach(Presenter<?, ?> presenter) {
        // The cast selects the ViewHost overload; without it, this call would resolve to this same
        // method and recurse.
        attach((ViewHost) presenter);
    }
}
