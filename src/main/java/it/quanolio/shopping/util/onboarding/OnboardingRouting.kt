package it.quanolio.shopping.util.onboarding

import android.app.Activity
import android.content.Intent
import it.quanolio.shopping.main.MainActivity

/** Where the app goes once an onboarding step is done: the main screen, in place of the step. */
object OnboardingRouting {
    fun proceedToActivity(activity: Activity?) {
        activity ?: return
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
