/*
 * Reports which list items are on screen to an events logger by listening to view-holder and
 * lifecycle event streams. initVisibilityLogger wires five subscriptions into one composite.
 * Visibility and bind events start or stop item views. Pause and resume move items between toStop
 * (views now started) and toStart (views halted by a pause), so views stop with the screen and
 * restart after it. A visible loading placeholder is remembered by holder hash, so its view starts
 * once data binds into that holder.
 */
package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.VisibilityState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import timber.log.Timber

/**
 * Logs the visibility of list rows, starting and stopping views on the events logger.
 */
class EpoxyListVisibilityLogger<T> : IEpoxyListVisibilityLogger<T> {
    /**
     * Holds every subscription made by initVisibilityLogger; cleared on re-init and on destroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Items whose view was stopped by a pause and must be started again on the next resume.
     */
    private val toStart = mutableSetOf<T>()
    /**
     * Items whose view is started, to be stopped on pause or when they leave the screen.
     */
    private val toStop = mutableSetOf<T>()
    /**
     * Holder hash codes that became visible while showing a LoadingObject.
     */
    private val visibleLoadingItems = mutableSetOf<Int>()
    /**
     * Set by initVisibilityLogger; any stopView call before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var screen: AnalyticsEvent.ScreenEnum

    private fun itemBound(
        uiEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>,
        eventLogger: IViperListEventsLogger<T>
    ): Disposable {
        return uiEvents.ofType<EpoxyViewHolderEvent.Bound<Loadable<T>>>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe { bound ->
                if (bound.item is Loadable.Data<T> && visibleLoadingItems.contains(bound.holderHashCode)) {
                    viewOnScreen(bound.item.data, eventLogger)
                    // Removing the hash keeps a later rebind of the same holder from starting a
                    // second view.
                    visibleLoadingItems.remove(bound.holderHashCode)
                }
            }
    }

    private fun itemVisibilityChanged(
        uiEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>,
        eventLogger: IViperListEventsLogger<T>
    ): Disposable {
        return uiEvents.ofType<EpoxyViewHolderEvent.VisibilityChanged<Loadable<T>>>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe { changed ->
                when (changed.visibilityStateInt) {
                    // Other visibility states are ignored.
                    VisibilityState.VISIBLE -> {
                        when (changed.item) {
                            is Loadable.Data<T> -> viewOnScreen(changed.item.data, eventLogger)
                            is Loadable.LoadingObject -> visibleLoadingItems.add(changed.holderHashCode)
                        }
                    }
                    VisibilityState.INVISIBLE -> {
                        when (changed.item) {
                            is Loadable.Data<T> -> viewOutOfScreen(changed.item.data, eventLogger)
                            is Loadable.LoadingObject -> visibleLoadingItems.remove(changed.holderHashCode)
                        }
                    }
                    else -> {
                    }
                }
            }
    }

    /**
     * Clearing the composite disposes all five subscriptions, this one included, so nothing is
     * handled until initVisibilityLogger runs again.
     */
    private fun onDestroyCalled(uiEvents: Observable<ViewLifecycleEvent>): Disposable {
        return uiEvents.ofType<ViewLifecycleEvent.BeforeOnDestroy>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                compositeDisposable.clear()
            }
    }

    private fun onPauseCalled(
        uiEvents: Observable<ViewLifecycleEvent>,
        eventLogger: IViperListEventsLogger<T>,
        screen: VerticalListScreen
    ): Disposable {
        return uiEvents.ofType<ViewLifecycleEvent.BeforeOnPause>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                // Item views are stopped before the screen itself stops.
                stopStartedViews(eventLogger)
                eventLogger.stopScreen(screen)
            }
    }

    private fun onResumeCalled(
        uiEvents: Observable<ViewLifecycleEvent>,
        eventLogger: IViperListEventsLogger<T>,
        screen: AnalyticsEvent.ScreenEnum
    ): Disposable {
        return uiEvents.ofType<ViewLifecycleEvent.AfterOnResume>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                // The screen starts before its paused item views restart.
                eventLogger.startScreen(screen)
                startPausedViews(eventLogger)
            }
    }

    internal fun startPausedViews(logger: IViperListEventsLogger<T>) {
        toStart.forEach {
            logger.startView(it)
        }
        // Restarted items count as started again, so the next pause stops them. Example: toStart
        // {A, B} starts A and B, moves them to toStop and leaves toStart empty.
        toStop.addAll(toStart)
        toStart.clear()
    }

    private fun stopStartedViews(logger: IViperListEventsLogger<T>) {
        toStop.forEach {
            logger.stopView(it, screen)
        }
        // Stopped items wait in toStart, so the next resume restarts the same views.
        toStart.addAll(toStop)
        toStop.clear()
    }

    private fun viewOnScreen(item: T, logger: IViperListEventsLogger<T>) {
        Timber.d("Logging $item")
        logger.startView(item)
        // Recorded so a pause can stop this view.
        toStop.add(item)
    }

    private fun viewOutOfScreen(item: T, logger: IViperListEventsLogger<T>) {
        logger.stopView(item, screen)
        // Dropped so a pause does not stop the view a second time.
        toStop.remove(item)
    }

    override fun EpoxyVisibilityEventsSource<T>.initVisibilityLogger(
        eventLogger: IViperListEventsLogger<T>,
        listType: VerticalListScreen
    ) {
        // Set first, so every stopView made by the subscriptions below uses this screen.
        this@EpoxyListVisibilityLogger.screen = listType.screen
        // Disposes subscriptions from any earlier call, so a repeated init leaves no duplicate
        // listeners.
        compositeDisposable.clear()
        compositeDisposable.addAll(
            onResumeCalled(lifecycleEvents, eventLogger, listType.screen),
            onPauseCalled(lifecycleEvents, eventLogger, listType),
            itemVisibilityChanged(viewHolderEvents, eventLogger),
            itemBound(viewHolderEvents, eventLogger),
            onDestroyCalled(lifecycleEvents)
        )
    }
}
