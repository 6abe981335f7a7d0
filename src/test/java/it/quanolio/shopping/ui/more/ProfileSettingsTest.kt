/*
 * Runs the More tab's profile screens in the launched app, signed in as the server guest with id
 * 1, and checks their effect in StandInServer's state. openProfileButton signs in, launches the
 * splash, takes the MainActivity it starts, switches to the More tab and clicks one profile
 * button. The tests then type, press back or save, and read the result through shown, save and
 * anna, which are re-read on every access. Each test calls openProfileButton first, since main is
 * lateinit.
 */
package it.quanolio.shopping.ui.more

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.settings.update.password.PasswordUpdateFragment
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import standin.analytics.AnalyticsService
import standin.server.StandInServer

/** The More tab's profile settings, signed in as the server's user. */
class ProfileSettingsTest : ServerTest() {

    private lateinit var main: MainActivity
    /**
     * A getter, so each read returns whichever fragment fills the main container at that moment.
     */
    private val shown get() = main.supportFragmentManager.findFragmentById(R.id.main_fragment_container)
    /**
     * Re-read on each access, so the save item's enabled state reflects the form as it is then.
     */
    private val save get() = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_save)
    /**
     * Finds the guest with id 1 in the server's current state; first throws if there is none.
     */
    private fun anna() = StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }.first { it["id"].asInt == 1 }

    private fun openProfileButton(id: Int) {
        signInAs("anna@example.com", "secret1")
        main = AppRun.next(AppRun.launch(SplashActivity::class.java).get()) as MainActivity
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_more
        AppRun.settle(200)
        main.findViewById<Button>(id).performClick()
        AppRun.settle(200)
    }

    private fun type(id: Int, text: String) {
        main.findViewById<EditText>(id).setText(text)
        AppRun.settle(100)
    }

    private fun clickSave() {
        // Saving goes through the toolbar menu's save item by id; the first test calls it while
        // the item is disabled and expects no request.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_save, 0)
        AppRun.settle(200)
    }

    @Test
    fun changePasswordSavesOnlyWithChangesAndDiscardAsksFirst() {
        openProfileButton(R.id.profile_change_password)
        assertTrue(shown is PasswordUpdateFragment)
        // With nothing typed, save is disabled and a save attempt sends no password request.
        assertFalse(save.isEnabled)
        clickSave()
        assertEquals(0, requestsTo("guests/me/password"))

        type(R.id.current_password, "secret1")
        // Back with a typed field opens a discard dialog and keeps PasswordUpdateFragment; the
        // negative button closes the dialog and the form stays open for more typing.
        main.onBackPressedDispatcher.onBackPressed()
        val discard = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(discard.isShowing)
        assertTrue(shown is PasswordUpdateFragment)
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // A three-letter password enables save, yet saving it sends no request. newsecret is sent,
        // stored as the guest's password on the server, and returns to MoreFragment.
        type(R.id.new_password, "abc")
        assertTrue(save.isEnabled)
        clickSave()
        assertEquals("too short a password is not sent", 0, requestsTo("guests/me/password"))
        type(R.id.new_password, "newsecret")
        clickSave()
        assertEquals("newsecret", anna()["password"].asString)
        assertTrue(shown is MoreFragment)

        // After reopening the form and changing a field, back followed by the positive button
        // discards the change and returns to MoreFragment.
        main.findViewById<Button>(R.id.profile_change_password).performClick()
        AppRun.settle(200)
        type(R.id.new_password, "x")
        main.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(200)
        assertTrue(shown is MoreFragment)
    }

    @Test
    fun dataSharingUpdatesTheGuestOnTheServerAndConsentLetsTheirEventsBeTracked() {
        openProfileButton(R.id.profile_data_sharing)
        // Before consent, AnalyticsService has recorded no event at all.
        assertEquals("signed in without consent: nothing tracked", emptyList<Any>(), AnalyticsService.events)
        val switch = main.findViewById<SwitchCompat>(R.id.share_data_switch)
        assertFalse(switch.isChecked)
        // Turning the switch on and saving must set allow_third_party_data on the server guest;
        // after that, selecting the home tab must record an event whose screen is HOME.
        switch.isChecked = true
        AppRun.settle(100)
        clickSave()
        assertTrue(anna()["allow_third_party_data"].asBoolean)
        assertTrue(shown is MoreFragment)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_home
        assertTrue(AppRun.settle { AnalyticsService.events.any { it.second["screen"] == "HOME" } })
    }

    @Test
    fun signOutClearsTheSession() {
        openProfileButton(R.id.profile_sign_out)
        // The sign-out button alone ends the session: the app reports no login, the server got one
        // request to sessions/current, and its sessions object is empty.
        assertFalse(AuthFacade.isLoggedIn())
        assertEquals(1, requestsTo("sessions/current"))
        assertEquals(0, StandInServer.state().getAsJsonObject("sessions").size())
    }
}
