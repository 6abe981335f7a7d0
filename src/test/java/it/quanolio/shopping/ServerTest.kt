package it.quanolio.shopping

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import com.google.gson.Gson
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.quanolio.ApiSettings
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.repository.IGuestRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

/** Robolectric with the app's Koin and schedulers, against the stand-in server; events are caught. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    /** The events that reached the aggregate tracker. */
    val trackedEvents = mutableListOf<AnalyticsEvent>()

    @Before
    fun startServerAndCatchEvents() {
        StandInServer.start(0)
        StandInServer.reset()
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
    fun closeScreensAndResetRx() {
        AppRun.closeAll()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Signs in as the server's user through the app's session store, as the sign-in screen does. */
    fun signInAs(email: String, password: String): Guest {
        val body = """{"email":"$email","password":"$password"}""".toRequestBody("application/json".toMediaType())
        val answer = OkHttpClient().newCall(Request.Builder().url(ApiSettings.baseUrl + "sessions").post(body).build()).execute()
        AuthFacade.newSession(Gson().fromJson(answer.body!!.string(), Session::class.java))
        return koin<IGuestRepository>().refreshGuest().blockingGet()
    }

    fun requestsTo(path: String) = StandInServer.requests.count { it.endsWith(path) }
}
