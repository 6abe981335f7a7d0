/*
 * Supplies this app's strategy choices as one lazily created instance. It overrides the header,
 * top bar, status bar, shop list and onboarding defaults of DefaultStrategiesFactory and inherits
 * everything else.
 */
package it.quanolio.shopping.factory

import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ShopListStrategy
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingFollowShops
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

class AppStrategiesFactory private constructor() : DefaultStrategiesFactory() {

    override val trackingRegion: TrackingRegion = TrackingRegion.createDefault()

    override val homeHeaderConfig = HomeHeaderConfig.Presets.Dark(
        background = HomeHeaderConfig.Background.Color(R.color.light20),
        logoType = OpeningHoursLogoType.NoLogo,
    )

    /**
     * Built once at construction from QuanolioApplication.appContext, so the context must be set
     * before getInstance is first called.
     */
    override val defaultTopBarBackground = ColorDrawable(
        ContextCompat.getColor(QuanolioApplication.appContext, R.color.white)
    )

    override val defaultStatusIconsColor = StatusbarConfig.StatusIconsColor.DARK

    /**
     * Replaces the parent's CATEGORIES_EXPANDED ordering.
     */
    override val shopList: ShopListStrategy = ShopListStrategy.SHOPS_ALPHABETICAL

    /**
     * Replaces the parent's OnboardingFollowCategories.
     */
    override val onboardingStrategy = OnboardingFollowShops

    companion object {
        private var INSTANCE: AppStrategiesFactory? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call;
         * the private constructor makes this the only way to obtain one.
         */
        fun getInstance(): AppStrategiesFactory {
            if (INSTANCE == null) {
                INSTANCE = AppStrategiesFactory()
            }
            return INSTANCE!!
        }
    }
}
