package it.quanolio.shopping.util

import android.content.Context
import it.quanolio.shopping.QuanolioApplication

/** What the app rating prompt goes by. */
class Ratings {
    private val prefs = QuanolioApplication.appContext.getSharedPreferences("ratings", Context.MODE_PRIVATE)

    /** Records the time of the app's first launch; later calls keep the first time. */
    fun registerFirstLaunch() {
        if (!prefs.contains(FIRST_LAUNCH)) {
            prefs.edit().putLong(FIRST_LAUNCH, System.currentTimeMillis()).apply()
        }
    }

    private companion object {
        const val FIRST_LAUNCH = "first_launch"
    }
}
