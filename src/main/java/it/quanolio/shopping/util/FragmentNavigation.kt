package it.quanolio.shopping.util

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentNavigation {
    /** Shows the fragment in the frame in place of the one there, with no way back to it. */
    fun fragmentReplacementNoBackNavigation(
        activity: FragmentActivity,
        fragment: Fragment,
        @IdRes frameId: Int,
        @AnimRes enterAnimation: Int,
        @AnimRes exitAnimation: Int,
    ) {
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnimation, exitAnimation)
            .replace(frameId, fragment)
            .commit()
    }
}
