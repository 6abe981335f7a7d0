package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingFollowCategories
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import it.quanolio.shopping.util.onboarding.OnboardingChecker

class SplashRouting : BaseRouting<Activity>(), SplashContract.Routing {

    private var deeplink: Uri? = null

    /** Opens the screen in place of the splash, then the link the app was started with, if any. */
    private fun leaveSplashFor(screen: Class<out Activity>) {
        val activity = relatedContext ?: return
        activity.startActivity(Intent(activity, screen))
        deeplink?.let { link ->
            val open = Intent(Intent.ACTION_VIEW, link).setPackage(activity.packageName)
            if (open.resolveActivity(activity.packageManager) != null) activity.startActivity(open)
        }
        activity.finish()
    }

    /** A single mall is always selected, so there is no list to pick from: the app goes on. */
    override fun goToMallSelector() = redirectBasedOnFirstUse()

    override fun goToUpgradeProfile() = redirectBasedOnFirstUse()

    /** At first use with the follow-categories onboarding, categories first; else the main screen. */
    override fun redirectBasedOnFirstUse() = leaveSplashFor(
        if (OnboardingChecker.isFirstUse() && AppStrategiesFactory.getInstance().onboardingStrategy is OnboardingFollowCategories) {
            FollowCategoriesActivity::class.java
        } else {
            MainActivity::class.java
        }
    )

    override fun goToDynamicDemographics() = leaveSplashFor(DemographicsActivity::class.java)

    override fun setDeeplinkDestination(uri: Uri) {
        deeplink = uri
    }
}
