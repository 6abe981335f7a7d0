/*
 * Ends onboarding: first use is marked done before OnboardingRouting continues from this routing's
 * related context.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import it.quanolio.shopping.util.onboarding.OnboardingRouting

class FollowCategoriesRouting : BaseRouting<Activity>(), FollowCategoriesContract.Routing {
    override fun goToMain() {
        OnboardingChecker.firstUseDone()
        OnboardingRouting.proceedToActivity(relatedContext)
    }
}
