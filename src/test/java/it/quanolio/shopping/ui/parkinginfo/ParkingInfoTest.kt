/*
 * Opens ParkingInfoActivity for a signed-in guest and checks its Compose content against
 * StandInServer's parking data. waitForText polls the compose rule for up to 5000 ms until a node
 * with that exact text exists; waitUntil throws when the time runs out. One test registers a plate
 * through the separate plate activity and hands its result back by hand; the other starts with the
 * server down and retries.
 */
package it.quanolio.shopping.ui.parkinginfo

import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** The parking screen from the guest's licence plate demographic and the server's parking. */
class ParkingInfoTest : ServerTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) = compose.waitUntil(5000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aGuestWithoutPlateRegistersOneOnTheServerAndSeesItsParking() {
        // ben is signed in without a plate, so the screen offers to register one.
        signInAs("ben@example.com", "secret2")
        val parking = AppRun.launch(ParkingInfoActivity::class.java).get()
        waitForText("Register your car's licence plate to see your parking here.")
        compose.onNodeWithText("Register your licence plate").performClick()

        // The click starts the plate screen, an ordinary view activity.
        val plate = AppRun.next(parking)!!
        plate.findViewById<EditText>(R.id.plate_input).setText("CD-456")
        plate.findViewById<TextView>(R.id.plate_save).performClick()
        AppRun.settle { plate.isFinishing }
        // The finished plate activity's result code and intent are passed to the parking activity
        // through Robolectric.
        shadowOf(parking).receiveResult(plate.intent, shadowOf(plate).resultCode, null)

        waitForText("CD-456")
        compose.onNodeWithText("Update your licence plate").assertExists()
        // A fresh plate shows the plate number and a duration of "-".
        compose.onNodeWithText("Duration: -").assertExists()
    }

    @Test
    fun aServerErrorOffersRetryAndTheRetryShowsTheParking() {
        signInAs("anna@example.com", "secret1")
        // With the server down the first load fails and offers Try again; the retry after the
        // server comes back must show anna's plate AB-123 and a 2h 15m duration.
        StandInServer.down = true
        AppRun.launch(ParkingInfoActivity::class.java)
        waitForText("Try again")
        StandInServer.down = false
        compose.onNodeWithText("Try again").performClick()
        waitForText("AB-123")
        compose.onNodeWithText("Duration: 2h 15m").assertExists()
        compose.onNodeWithText("Update your licence plate").assertExists()
    }
}
