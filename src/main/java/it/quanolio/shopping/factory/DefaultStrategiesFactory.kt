/*
 * Provides baseline ShoppingAppFactory values that subclasses override one by one. Flags and enum
 * choices are plain stored values. Strategies built from resources, the injected organization
 * repository or other strategies are computed instead: most as getters that build a new object on
 * each read, and a few lazily once. mallGroupStrategy reads QuanolioApplication.appContext on
 * every access, so that context must already be set.
 */
package it.quanolio.shopping.factory

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.PointExpiryStrategy
import it.quanolio.shopping.factory.strategies.ProfileSettingsStrategy
import it.quanolio.shopping.factory.strategies.ShopDetailStrategy
import it.quanolio.shopping.factory.strategies.ShopListStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.auth.DefaultAuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.QuadBottomNavigation
import it.quanolio.shopping.factory.strategies.intro_slides.IntroSlidesStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.mall_group.SingleMall
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.map.WebMap
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingFollowCategories
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.parking.WebParking
import it.quanolio.shopping.factory.strategies.permission.PermissionStrategy
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDirections
import it.quanolio.shopping.factory.strategies.signinbackground.DefaultSignInScreenConfig
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.FacebookTracking
import it.quanolio.shopping.factory.strategies.tracking.FirebaseTracking
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.composables.theme.MallColors
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class DefaultStrategiesFactory : ShoppingAppFactory, KoinComponent {

    override val isPointsEnabled: Boolean = true

    override val shouldShowWallet: Boolean = false

    override val onboardingStrategy: OnboardingStrategy = OnboardingFollowCategories

    override val authStrategy: AuthStrategy = DefaultAuthStrategy()

    /**
     * Lazy because a subclass may override mapStrategy with a stored value that is not yet
     * initialized while this base class is being constructed; it is computed once, on first read.
     */
    override val permissionsStrategy: PermissionStrategy by lazy {
        PermissionStrategy(mapStrategy.requiresLocationPermission)
    }

    override val profileSettings: ProfileSettingsStrategy = ProfileSettingsStrategy()

    /**
     * An empty object body compiles only if the interface needs no further members, so these rely
     * entirely on whatever defaults the interfaces declare.
     */
    override val soundStrategy: SoundStrategy = object : SoundStrategy {}

    override val splashScreenConfig: SplashScreenConfig = object : SplashScreenConfig {}

    override val shopDetailStrategy: ShopDetailStrategy = ShopDetailStrategy.DIALOG

    override val shopList: ShopListStrategy = ShopListStrategy.CATEGORIES_EXPANDED

    /**
     * Koin resolves this on first use, which happens when parkingStrategy is read.
     */
    private val organizationRepository: IOrganizationRepository by inject()

    /**
     * Open and lazy so subclasses can supply their own palette; the default MallColors is only
     * created if this is read.
     */
    open val mallColors: MallColors by lazy { MallColors() }

    /**
     * All three default to null; a subclass that needs one overrides it with a strategy.
     */
    override val showIntroSlidesStrategy: IntroSlidesStrategy? = null
    override val showPointExpiryStrategy: PointExpiryStrategy? = null
    override val upgradeProfileStrategy: UpgradeProfileStrategy? = null

    /**
     * Recomputed on every read: the public key is fetched from resources each time and wrapped in
     * a new SingleMall.
     */
    override val mallGroupStrategy: MallGroupStrategy
        get() {
            val key = QuanolioApplication.appContext.getString(R.string.QUANOLIO_PUBLIC_KEY)
            return SingleMall(key)
        }

    /**
     * Each read asks the repository for its current organization, so the WebParking returned
     * reflects whatever the repository holds at that moment.
     */
    override val parkingStrategy: ParkingStrategy
        get() {
            val organization = organizationRepository.getOrganization()
            return WebParking(R.string.parking, organization)
        }

    /**
     * A new list on each read, with both Facebook and Firebase tracking active by default.
     */
    override val trackingStrategy: List<TrackingStrategy>
        get() = listOf(
            FacebookTracking(),
            FirebaseTracking(),
        )

    /**
     * Like the getters below, this returns a fresh instance on every read, so callers should not
     * rely on getting the same object twice.
     */
    override val bottomNavigationStrategy: BottomNavigationStrategy
        get() = QuadBottomNavigation()

    override val mapStrategy: MapStrategy
        get() = WebMap()

    override val notificationStrategy: List<NotificationStrategy>
        get() = listOf(
            QuanolioPush()
        )

    override val shopDetailsStrategy: ShopDetailsStrategy
        get() = ShopDirections()

    override val signInScreenConfig: SignInScreenConfig
        get() = DefaultSignInScreenConfig()

    /**
     * Returns true here; subclasses may override it, since override members stay open.
     */
    override fun shouldDisplayOpeningHours(): Boolean = true
}
