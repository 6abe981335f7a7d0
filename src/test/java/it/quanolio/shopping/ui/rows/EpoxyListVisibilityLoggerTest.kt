/*
 * Feeds hand-made lifecycle and view-holder events into EpoxyListVisibilityLogger through an
 * EpoxyVisibilityEventsSource made of two PublishSubjects, and records every call on a logger that
 * writes one string per call. The expected log lists, in order, screen starts and stops and the
 * start and stop of each item by its value, with a stop written after a slash. A PublishSubject
 * replays nothing, so the test waits before sending anything.
 */
package it.quanolio.shopping.ui.rows

import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.ui.rows.helper.EpoxyListVisibilityLogger
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent.Bound
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent.VisibilityChanged
import it.quanolio.shopping.ui.rows.helper.EpoxyVisibilityEventsSource
import it.quanolio.shopping.ui.rows.helper.IViperListEventsLogger
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import org.junit.Assert.assertEquals
import org.junit.Test

class EpoxyListVisibilityLoggerTest : ServerTest() {

    @Test
    fun viewsStartAndStopWithVisibilityPauseAndResume() {
        val log = mutableListOf<String>()
        val source = object : EpoxyVisibilityEventsSource<String> {
            override val lifecycleEvents = PublishSubject.create<ViewLifecycleEvent>()
            override val viewHolderEvents = PublishSubject.create<it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent<Loadable<String>>>()
        }
        // Each callback appends one entry: "screen", "/screen", the item itself, or the item after
        // a slash.
        val logger = object : IViperListEventsLogger<String> {
            override fun startScreen(screen: ScreenEnum) { log += "screen" }
            override fun stopScreen(screen: VerticalListScreen) { log += "/screen" }
            override fun startView(item: String) { log += item }
            override fun stopView(item: String, screen: ScreenEnum) { log += "/$item" }
        }
        // initVisibilityLogger is an extension declared inside EpoxyListVisibilityLogger, so it is
        // called on the source within with.
        with(EpoxyListVisibilityLogger<String>()) { source.initVisibilityLogger(logger, VerticalListScreen(ScreenEnum.HOME)) }
        AppRun.settle(300) // the logger subscribes on the io scheduler; events sent before that are not seen
        val (lifecycle, holders) = source.lifecycleEvents to source.viewHolderEvents

        // AfterOnResume logs screen; holders 1 and 2 become visible and log a and b; the next
        // event for holder 2 logs /b. Holder 3 is visible while still loading, which logs nothing,
        // and Bound then gives it c, which is logged; holder 4 is bound but never becomes visible.
        lifecycle.onNext(ViewLifecycleEvent.AfterOnResume)
        holders.onNext(VisibilityChanged(1, Loadable.Data("a"), 0))
        holders.onNext(VisibilityChanged(2, Loadable.Data("b"), 0))
        holders.onNext(VisibilityChanged(2, Loadable.Data("b"), 1))
        holders.onNext(VisibilityChanged(3, Loadable.LoadingObject(), 0))
        holders.onNext(Bound(3, Loadable.Data("c")))
        holders.onNext(Bound(4, Loadable.Data("d")))
        // BeforeOnPause stops the items still shown, a and c, then the screen; AfterOnResume
        // starts the screen and both items again. After BeforeOnDestroy nothing is logged, not
        // even item e.
        lifecycle.onNext(ViewLifecycleEvent.BeforeOnPause)
        lifecycle.onNext(ViewLifecycleEvent.AfterOnResume)
        lifecycle.onNext(ViewLifecycleEvent.BeforeOnDestroy)
        holders.onNext(VisibilityChanged(5, Loadable.Data("e"), 0))

        // b went off screen; the placeholder that got c while visible counts as shown; d never showed
        assertEquals(listOf("screen", "a", "b", "/b", "c", "/a", "/c", "/screen", "screen", "a", "c"), log)
    }
}
