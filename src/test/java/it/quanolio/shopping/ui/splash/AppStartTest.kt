package it.quanolio.shopping.ui.splash

import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

/** The app's start from the launcher screen. */
class AppStartTest : ServerTest() {

    private fun guestsOnServer() = StandInServer.state().getAsJsonArray("guests").size()

    @Test
    fun firstStartCreatesAndStoresAnAnonymousGuestThenOpensMain() {
        val guests = guestsOnServer()
        val splash = AppRun.launch(SplashActivity::class.java).get()

        assertTrue(AppRun.next(splash) is MainActivity)
        assertEquals(guests + 1, guestsOnServer())
        // The guest the splash created is the last one in the server's list, and its id must be
        // the one stored on the device.
        val created = StandInServer.state().getAsJsonArray("guests").last().asJsonObject["id"].asInt
        assertEquals(created, koin<IGuestRepository>().getLocalGuest()?.id)
        assertEquals(1, requestsTo("POST /guests/anonymous"))
        assertEquals(1, requestsTo("GET /organization"))
    }

    /** Each try while the server is down shows the retry dialog anew; once it is up, a try opens the main screen. */
    private fun retryUntilTheServerIsUp(splash: SplashActivity): MainActivity {
        var shown: Dialog? = null
        repeat(2) {
            // Waits for a dialog that is both showing and a different instance from the last one,
            // so each failed try is proven to show a dialog anew.
            assertTrue(AppRun.settle { ShadowDialog.getLatestDialog().let { it !== shown && it?.isShowing == true } })
            shown = ShadowDialog.getLatestDialog()
            // The server comes back up only before the second click, so the first retry fails
            // again and the second one gets through.
            if (it == 1) StandInServer.down = false
            (shown as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val main = AppRun.next(splash) as MainActivity
        assertTrue("Quanolio Mall" in AppRun.texts(main.window.decorView))
        return main
    }

    @Test
    fun firstStartWithTheServerDownMakesTheGuestOnceARetryGetsThrough() {
        val guests = guestsOnServer()
        StandInServer.down = true
        retryUntilTheServerIsUp(AppRun.launch(SplashActivity::class.java).get())

        assertEquals(guests + 1, guestsOnServer())
        assertEquals(StandInServer.state().getAsJsonArray("guests").last().asJsonObject["id"].asInt, koin<IGuestRepository>().getLocalGuest()?.id)
    }

    @Test
    fun aStoredGuestsStartWithTheServerDownOffersRetryUntilItLoads() {
        val guests = koin<IGuestRepository>()
        guests.setLocalGuest(guests.createAnonymousGuest().blockingGet())
        StandInServer.down = true
        retryUntilTheServerIsUp(AppRun.launch(SplashActivity::class.java).get())
        // Three organization loads: the failed first try, the failed first retry, and the second
        // retry that succeeds.
        assertEquals(3, requestsTo("GET /organization"))
    }

    @Test
    fun unknownSessionLogsOutAndTheAppGoesOn() {
        koin<IGuestRepository>().setLocalGuest(signInAs("anna@example.com", "secret1"))
        AuthFacade.newSession(Session(token = "expired", guestId = 1))
        // The baseline is taken after signInAs, which may itself call the server, so only the
        // splash's own refresh is counted.
        val refreshes = requestsTo("GET /guests/me")

        val splash = AppRun.launch(SplashActivity::class.java).get()

        assertTrue(AppRun.next(splash) is MainActivity)
        assertFalse(AuthFacade.isLoggedIn())
        assertEquals(refreshes + 1, requestsTo("GET /guests/me"))
        // The unknown session is dropped on the server too, and the app still reaches the main
        // screen signed out.
        assertEquals(1, requestsTo("DELETE /sessions/current"))
    }
}
