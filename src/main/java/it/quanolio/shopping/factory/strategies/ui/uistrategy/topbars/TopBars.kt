package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars

import android.view.Window
import androidx.core.view.WindowCompat

/** Lays the window's content out under the system bars. */
fun Window.fullScreen() = WindowCompat.setDecorFitsSystemWindows(this, false)
