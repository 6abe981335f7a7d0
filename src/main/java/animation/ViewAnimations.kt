package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject

/**
 * Starts the animation now; the result completes when it ends (or is cancelled), whether or not
 * anyone subscribes. Must be called on the main thread.
 */
fun ViewPropertyAnimator.play(): Completable {
    val end = CompletableSubject.create()
    setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The animator is shared by all animations of the view, so the listener must not stay.
            setListener(null)
            end.onComplete()
        }
    })
    start()
    return end
}

/** Fades the view to fully opaque when subscribed. */
fun View.fadeIn(duration: Long): Completable =
    Completable.defer { animate().alpha(1f).setDuration(duration).play() }

/** Fades the view to fully transparent when subscribed. */
fun View.fadeOut(duration: Long): Completable =
    Completable.defer { animate().alpha(0f).setDuration(duration).play() }
