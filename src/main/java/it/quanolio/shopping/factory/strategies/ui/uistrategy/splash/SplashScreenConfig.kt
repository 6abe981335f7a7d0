package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

import androidx.annotation.DrawableRes

/** How the splash screen looks; the app's logo by default. */
interface SplashScreenConfig {
    @get:DrawableRes
    val logo: Int?
        get() = null
}
