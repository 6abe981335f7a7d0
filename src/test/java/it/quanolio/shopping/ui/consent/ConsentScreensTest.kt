/*
 * Tests two consent UIs. ConsentDialogActivity is launched for a result with info fetched from
 * ConsumerApi. Its Accept does nothing until the first toggle is on, then the activity finishes
 * with RESULT_OK and the server records consent_given for the stored guest. ConsentDialog is a
 * view-based dialog hosted by a plain AppCompatActivity. The test checks its title, text, button
 * order and click callbacks, and that cancelling it logs an analytics event. The empty compose
 * rule hosts no content itself; it finds nodes in the launched activity's compose content.
 */
package it.quanolio.shopping.ui.consent

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import it.quanolio.shopping.R
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.dialogs.privacy.Action
import it.quanolio.shopping.ui.dialogs.privacy.Config
import it.quanolio.shopping.ui.dialogs.privacy.ConsentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.analytics.AnalyticsService
import standin.server.StandInServer

/** The consent screen and the privacy terms dialog. */
class ConsentScreensTest : ServerTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun acceptNeedsTheRequiredToggleThenReturnsOkAndSendsConsent() {
        // The guest is created and stored first, so the consent is sent for this guest's id.
        val guest = koin<IGuestRepository>().run { createAnonymousGuest().blockingGet().also { setLocalGuest(it) } }
        val info = koin<ConsumerApi>().consentDialogInfo.blockingGet()
        val scenario = ActivityScenario.launchActivityForResult<ConsentDialogActivity>(
            ConsentDialogActivity.newInstance(info, ApplicationProvider.getApplicationContext())
        )
        compose.onNodeWithText("Your privacy").assertExists()

        // Accept with the toggle still off leaves the activity open.
        compose.onNodeWithText("Accept").performClick()
        scenario.onActivity { assertTrue(!it.isFinishing) }
        // The first toggleable node is the one Accept needs.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onNodeWithText("Accept").performClick()
        // Compose work finishes before the activity result is read.
        compose.waitForIdle()

        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val onServer = { StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }.first { it["id"].asInt == guest.id } }
        // Checked by polling, and the ?. treats a missing field as consent not given.
        assertTrue(AppRun.settle { onServer()["consent_given"]?.asBoolean == true })
    }

    @Test
    fun privacyDialogShowsItsTextsAndButtonsAndACancelIsLogged() {
        // setup() takes the activity through its lifecycle to resumed, so it can host the dialog.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val clicked = mutableListOf<String>()
        ConsentDialog(activity, Config("Privacy", "First line\nSecond line")).apply {
            // Buttons appear in the order the actions are added.
            add(Action("Agree") { clicked += "agree" }, Action("Later") { clicked += "later" })
            show()
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Privacy", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        assertEquals("First line\nSecond line", dialog.findViewById<TextView>(R.id.dialogTextContent).text.toString())
        val buttons = dialog.findViewById<LinearLayout>(R.id.button_container)
        assertEquals(listOf("Agree", "Later"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as TextView).text.toString() })
        // Clicking the first button runs only its own lambda.
        buttons.getChildAt(0).performClick()
        assertEquals(listOf("agree"), clicked)

        // Cancelling rather than tapping a button takes the cancel path; idling the main looper
        // runs what it posts before the last analytics event is read.
        dialog.cancel()
        ShadowLooper.idleMainLooper()
        assertEquals("dismissed_privacy_agreement", AnalyticsService.events.last().first)
    }
}
