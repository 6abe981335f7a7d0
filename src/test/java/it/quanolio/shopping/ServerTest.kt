/*
 * A base for Robolectric tests that reach the local StandInServer through the app's Koin graph.
 * Before each test the server is started and reset, and the recorded analytics events are cleared.
 * After each test, every screen opened through AppRun is closed.
 */
package it.quanolio.shopping

import com.google.gson.Gson
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.quanolio.ApiSettings
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.repository.IGuestRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import standin.analytics.AnalyticsService
import standin.server.StandInServer

/** Robolectric with the app's Koin, schedulers and trackers, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    @Before
    fun startServer() {
        StandInServer.start(0)
        StandInServer.reset()
        AnalyticsService.events.clear()
    }

    @After
    fun closeScreens() = AppRun.closeAll()

    /**
     * Resolves T from the global Koin context at call time, so it sees the application built for
     * the current test.
     */
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Signs in as the server's user through the app's session store and restarts tracking, as the sign-in screen does. */
    fun signInAs(email: String, password: String): Guest {
        val body = """{"email":"$email","password":"$password"}""".toRequestBody("application/json".toMediaType())
        // The session is fetched with a plain OkHttpClient and then stored through AuthFacade. The
        // !! on the body fails the test if the server returns none.
        val answer = OkHttpClient().newCall(Request.Builder().url(ApiSettings.baseUrl + "sessions").post(body).build()).execute()
        AuthFacade.newSession(Gson().fromJson(answer.body!!.string(), Session::class.java))
        return koin<IGuestRepository>().refreshGuest().blockingGet().also {
            koin<IAggregateTracker>().run { stopTracking(); startTracking() }
        }
    }

    /**
     * Counts recorded requests whose text ends with path, so callers can pass a path alone or a
     * method and a path.
     */
    fun requestsTo(path: String) = StandInServer.requests.count { it.endsWith(path) }
}
