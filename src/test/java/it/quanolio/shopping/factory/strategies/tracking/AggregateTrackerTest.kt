/*
 * Checks which of AggregateTracker's strategies receive each lifecycle and event call, depending
 * on the auth adapter's login state and the stored guest's third-party consent, and that a real
 * signed-out app start sends analytics. Recording logs one label per call, so whole call sequences
 * can be compared. The fake auth adapter reads the mutable loggedIn flag, so flipping it between
 * rounds changes what the same tracker sees. trackEverything calls every strategy method in one
 * fixed order, and the expected lists follow that order.
 */
package it.quanolio.shopping.factory.strategies.tracking

import android.content.Context
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.analytics.AnalyticsService

/** Which trackers an event reaches, by login and consent; consent given in settings is in ProfileSettingsTest. */
class AggregateTrackerTest : ServerTest() {

    /**
     * Takes sharesData and anonymous from its constructor so one class can play both kinds of
     * strategy. trackEvent logs the event type's enum name, so APP_START shows in upper case
     * beside the lower-case lifecycle labels.
     */
    private class Recording(override val sharesData: Boolean, override val anonymous: Boolean) : TrackingStrategy {
        val calls = mutableListOf<String>()
        override fun initialize() { calls += "initialize" }
        override fun startTracking() { calls += "start" }
        override fun stopTracking() { calls += "stop" }
        override fun onPause() { calls += "pause" }
        override fun onResume() { calls += "resume" }
        override fun guestUpdated() { calls += "guest" }
        override fun signup(guest: Guest) { calls += "signup" }
        override fun trackEvent(analyticsEvent: AnalyticsEvent) { calls += analyticsEvent.type.name }
    }

    /**
     * The auth getter reads this on every access, so an assignment in the test applies to the
     * tracker's next call.
     */
    private var loggedIn = false
    private val auth = object : IAuthFacadeAdapter {
        override val isLoggedIn get() = loggedIn
        override fun attemptFirstLoginAction(context: Context) {}
        override fun logOutAndRestart() {}
    }
    /**
     * One strategy is anonymous and shares no data, the other shares data and is not anonymous, so
     * each round shows the rule for each kind.
     */
    private val anonymousOne = Recording(sharesData = false, anonymous = true)
    private val sharing = Recording(sharesData = true, anonymous = false)

    /**
     * initialize runs first and stopTracking last; the expected lists in the test depend on this
     * order.
     */
    private fun trackEverything(tracker: AggregateTracker) = tracker.run {
        initialize(); startTracking(); trackEvent(AnalyticsEvent(AnalyticsEvent.TypeEnum.APP_START))
        onPause(); onResume(); guestUpdated(); signup(Guest()); stopTracking()
    }

    @Test
    fun aSignedOutUsersAppStartAndScreensReachTheAnonymousTracker() {
        // No sign-in happens first, so the app runs signed out from the splash screen onward.
        AppRun.next(AppRun.launch(SplashActivity::class.java).get())
        // Re-reads AnalyticsService.events on each call, pairing each event name with its "screen"
        // parameter, which is null where absent, as for app_start.
        val sent = { AnalyticsService.events.map { it.first to it.second["screen"] } }
        val expected = listOf("app_start" to null, "view_started" to "HOME")
        // containsAll ignores order and any extra events.
        AppRun.settle { sent().containsAll(expected) }
        assertTrue(sent().toString(), sent().containsAll(expected))
    }

    @Test
    fun loginAndConsentDecideWhichTrackersHearIt() {
        val guests = koin<IGuestRepository>()
        val tracker = AggregateTracker(guests, auth, listOf(anonymousOne, sharing))
        // True with the sharing strategy included; the last assertion shows that the anonymous
        // strategy alone gives false.
        assertTrue(tracker.getSharesData())
        val everything = listOf("initialize", "start", "APP_START", "pause", "resume", "guest", "signup", "stop")

        trackEverything(tracker)
        // Signed out, the anonymous strategy gets every call, while the sharing one gets only
        // initialize and stop.
        assertEquals("signed out: anonymous trackers only", everything, anonymousOne.calls)
        assertEquals("initialize and stop reach every tracker", listOf("initialize", "stop"), sharing.calls)

        // The same strategies are reused across rounds, so their logs are emptied before each
        // round.
        listOf(anonymousOne, sharing).forEach { it.calls.clear() }
        loggedIn = true
        // Signed in without consent, even the anonymous strategy drops to initialize and stop.
        guests.setLocalGuest(Guest(id = 5, allowThirdPartyData = false))
        trackEverything(tracker)
        assertEquals("signed in without consent: none", listOf("initialize", "stop"), anonymousOne.calls)

        listOf(anonymousOne, sharing).forEach { it.calls.clear() }
        // Signed in with consent, both strategies get every call in order.
        guests.setLocalGuest(Guest(id = 5, allowThirdPartyData = true))
        trackEverything(tracker)
        assertEquals("signed in with consent: all", everything, anonymousOne.calls)
        assertEquals(everything, sharing.calls)

        assertFalse(AggregateTracker(guests, auth, listOf(anonymousOne)).getSharesData())
    }
}
