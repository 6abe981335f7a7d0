package it.quanolio.shopping

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.di.dataModule
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

/** Robolectric with the data layer in Koin, against the stand-in server; Rx runs in line. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    /** The events that reached the aggregate tracker. */
    val trackedEvents = mutableListOf<AnalyticsEvent>()

    @Before
    fun startServerAndKoin() {
        StandInServer.start()
        StandInServer.reset()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext<Application>())
            modules(dataModule, module {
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
    }

    @After
    fun stopKoinAndRx() {
        stopKoin()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    fun requestsTo(path: String) = StandInServer.requests.count { it.endsWith(path) }
}
