/*
 * Animates a view change with an AndroidX transition on the view's parent and calls back when the
 * animation ends; the delayed variant posts the same call to the view's message queue to run
 * later.
 */
package it.quanolio.shopping.util.widgets

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import timber.log.Timber

fun View.transition(
    action: (View) -> Unit,
    afterTransition: () -> Unit = {},
    transition: Transition = Slide(Gravity.BOTTOM)
) {
    try {
        transition.addListener(object : Transition.TransitionListener{
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                afterTransition()
                // Removing itself keeps a reused Transition from calling afterTransition again; a
                // cancelled transition never calls it.
                transition.removeListener(this)
            }
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        // action runs after this call so that its changes are animated; a null or non-ViewGroup
        // parent makes this cast throw, which is logged, and action is then skipped.
        TransitionManager.beginDelayedTransition(parent as ViewGroup, transition)
        action(this)
    } catch (e: Exception) {
        Timber.e("Failed to animate view $e")
    }
}

fun View.transitionDelay(
    action: (View) -> Unit,
    delayMillis: Long,
    afterTransition: () -> Unit = {},
    transition: Transition = Slide(Gravity.BOTTOM)
) {
    postDelayed({ transition(action, afterTransition, transition) }, delayMillis)
}
