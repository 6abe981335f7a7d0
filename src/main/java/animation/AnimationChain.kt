package animation

import io.reactivex.Completable

object AnimationChain {
    /** Runs the steps one after another, each starting when the one before completes. */
    fun sequence(vararg steps: Completable): Completable = Completable.concatArray(*steps)
}
