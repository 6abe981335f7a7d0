/*
 * Republishes the lifecycle callbacks of a bound owner as ViewLifecycleEvent values on a
 * PublishSubject. bindLifecycleEventsEmitter registers the emitter and keeps the owner's
 * Lifecycle. On destroy it emits BeforeOnDestroy, then unregisters and drops that reference. As a
 * PublishSubject, it replays nothing to late subscribers.
 */
package it.quanolio.shopping.ui.rows.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.subjects.PublishSubject

class LifeCycleEventsEmitter : ILifeCycleEventsEmitter, DefaultLifecycleObserver {

    private var lifecycle: Lifecycle? = null

    override fun LifecycleOwner.bindLifecycleEventsEmitter() {
        // Inside this extension, lifecycle is the receiver owner's Lifecycle, kept so onDestroy
        // can unregister.
        this@LifeCycleEventsEmitter.lifecycle = lifecycle
        // AndroidX moves a new observer up to the owner's current state, so callbacks for states
        // already reached fire at once.
        lifecycle.addObserver(this@LifeCycleEventsEmitter)
    }

    override val lifecycleEvents: PublishSubject<ViewLifecycleEvent> = PublishSubject.create()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnCreate)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Emitted before unregistering, so subscribers still see the destroy event.
        lifecycleEvents.onNext(ViewLifecycleEvent.BeforeOnDestroy)
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.BeforeOnPause)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnResume)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnStart)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        lifecycleEvents.onNext(ViewLifecycleEvent.BeforeOnStop)
    }
}
