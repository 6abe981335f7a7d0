package it.quanolio.shopping

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

/** Robolectric with the app's Koin, against the stand-in server; Rx runs in line, events are caught. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    /** The events that reached the aggregate tracker. */
    val trackedEvents = mutableListOf<AnalyticsEvent>()

    @Before
    fun startServerAndCatchEvents() {
        StandInServer.start()
        StandInServer.reset()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        loadKoinModules(module {
            single<IAggregateTracker> {
                object : IAggregateTracker {
                    override fun initialize() {}
                    override fun startTracking() {}
                    override fun stopTracking() {}
                    override fun onPause() {}
                    override fun onResume() {}
                    override fun guestUpdated() {}
                    override fun signup(guest: Guest) {}
                    override fun trackEvent(analyticsEvent: AnalyticsEvent) { trackedEvents += analyticsEvent }
                    override fun getSharesData() = false
                }
            }
        })
    }

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    fun requestsTo(path: String) = StandInServer.requests.count { it.endsWith(path) }
}
