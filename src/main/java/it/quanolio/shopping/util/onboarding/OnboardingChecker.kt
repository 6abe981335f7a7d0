package it.quanolio.shopping.util.onboarding

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingFollowShops
import it.quanolio.shopping.manager.storage.IStorageManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Which onboarding steps the user still has to see, kept on the device. */
object OnboardingChecker : KoinComponent {
    private const val FIRST_USE_DONE = "onboarding_first_use_done"
    private const val HOME_ONBOARDING_SHOWN = "onboarding_home_shown"

    private val storage get() = get<IStorageManager>()

    fun isFirstUse(): Boolean = !storage.getBoolean(FIRST_USE_DONE, false)

    fun firstUseDone() = storage.saveBoolean(FIRST_USE_DONE, true)

    /** At first use, when the app's onboarding is to follow shops from the main screen. */
    fun shouldShowFollowShopsGuide(): Boolean =
        isFirstUse() && AppStrategiesFactory.getInstance().onboardingStrategy is OnboardingFollowShops

    fun shouldShowHomeOnboarding(): Boolean =
        !shouldShowFollowShopsGuide() && !storage.getBoolean(HOME_ONBOARDING_SHOWN, false)

    fun homeOnboardingShown() = storage.saveBoolean(HOME_ONBOARDING_SHOWN, true)
}
