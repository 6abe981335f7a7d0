/*
 * Gathers every value and strategy by which one build of the app differs from another, so screens
 * ask the factory instead of branching on the build. Most members are plain values read when
 * needed. Three strategies are nullable, and tracking and notifications are lists, so several
 * services can run side by side. MainActivity reads the top bar background and the status icon
 * colour as the build's defaults for every screen.
 */
package it.quanolio.shopping.factory

import android.graphics.drawable.Drawable
import it.quanolio.shopping.factory.strategies.PointExpiryStrategy
import it.quanolio.shopping.factory.strategies.ProfileSettingsStrategy
import it.quanolio.shopping.factory.strategies.ShopDetailStrategy
import it.quanolio.shopping.factory.strategies.ShopListStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.intro_slides.IntroSlidesStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/** How this build of the app behaves and looks: one strategy for each part that varies. */
interface ShoppingAppFactory {
    val isPointsEnabled: Boolean
    val shouldShowWallet: Boolean
    val onboardingStrategy: OnboardingStrategy
    val authStrategy: AuthStrategy
    val permissionsStrategy: PermissionStrategy
    val profileSettings: ProfileSettingsStrategy
    val soundStrategy: SoundStrategy
    val splashScreenConfig: SplashScreenConfig
    val shopDetailStrategy: ShopDetailStrategy
    val shopList: ShopListStrategy
    /**
     * Nullable, like the two strategies below it, so callers must handle a build that supplies
     * none.
     */
    val showIntroSlidesStrategy: IntroSlidesStrategy?
    val showPointExpiryStrategy: PointExpiryStrategy?
    val upgradeProfileStrategy: UpgradeProfileStrategy?
    val mallGroupStrategy: MallGroupStrategy
    val parkingStrategy: ParkingStrategy
    /**
     * Each entry is a separate analytics service, and entries may differ in whether they share
     * data or track users who are not signed in.
     */
    val trackingStrategy: List<TrackingStrategy>
    val bottomNavigationStrategy: BottomNavigationStrategy
    val mapStrategy: MapStrategy
    /**
     * A list, so a build can register the guest with several push services, or with none when it
     * is empty.
     */
    val notificationStrategy: List<NotificationStrategy>
    val shopDetailsStrategy: ShopDetailsStrategy
    val signInScreenConfig: SignInScreenConfig
    val trackingRegion: TrackingRegion
    val homeHeaderConfig: HomeHeaderConfig
    /**
     * MainActivity sets this on the toolbar on every top bar change, whatever the screen's own
     * config says.
     */
    val defaultTopBarBackground: Drawable
    /**
     * MainActivity uses this when a screen's status bar config leaves the icon colour null.
     */
    val defaultStatusIconsColor: StatusbarConfig.StatusIconsColor
    fun shouldDisplayOpeningHours(): Boolean
}
