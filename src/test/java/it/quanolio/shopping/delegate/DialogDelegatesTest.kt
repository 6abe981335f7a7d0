/*
 * Robolectric tests of AlertDialogDelegate and NumberInputDialogDelegate on a plain AppCompat
 * activity. Each test feeds dialog states to a delegate and finds the latest dialog through
 * ShadowDialog. It then clicks buttons and checks what the delegate's callback recorded in clicks.
 */
package it.quanolio.shopping.delegate

import android.content.DialogInterface
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogDelegatesTest {

    /**
     * A local enum supplies DialogType values without depending on any app screen.
     */
    private enum class Dialogs : DialogType { FIRST, SECOND }

    /**
     * The AppCompat theme is set before setup, because an appcompat AlertDialog needs an AppCompat
     * theme on its context.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
    }.setup().get()

    private val clicks = mutableListOf<Any>()

    private fun shownDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun alertShownReplacesTheVisibleDialogReportsClicksAndDismissedCloses() {
        val delegate = AlertDialogDelegate(activity) { type, button -> clicks += type to button }
        // Dismissed with no dialog shown is handled without throwing.
        delegate.handleDialogsState(Dismissed)

        delegate.handleDialogsState(AlertDialogState.Shown(Dialogs.FIRST, DialogButtonConfig.Shown("Retry"), title = "Oops"))
        val first = shownDialog()
        delegate.handleDialogsState(AlertDialogState.Shown(Dialogs.SECOND, DialogButtonConfig.Shown("Yes"), DialogButtonConfig.Shown("No"), "Sure?", "Really"))
        val second = shownDialog()

        // A second Shown state dismisses the first dialog instead of stacking on top of it.
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling the looper lets the click callback run before clicks is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<Any>(Dialogs.SECOND to DialogButtonType.Negative), clicks)

        delegate.handleDialogsState(AlertDialogState.Shown(Dialogs.FIRST, DialogButtonConfig.Shown("OK")))
        delegate.handleDialogsState(Dismissed)
        // shownDialog is now the OK dialog, so this checks that Dismissed closed the most recent
        // one.
        assertFalse(shownDialog().isShowing)
    }

    @Test
    fun numberInputShowsItsValueAndDoneOrPositiveReportTheTypedNumber() {
        val delegate = NumberInputDialogDelegate(activity) { type, button, value -> clicks += Triple(type, button, value) }

        delegate.handleDialogsState(NumberInputDialogState.Shown(Dialogs.FIRST, DialogButtonConfig.Shown("Pay"), inputFieldValue = "12"))
        val dialog = shownDialog()
        // The input field is looked up by id in the dialog's own layout; the !! fails the test if
        // it is missing.
        val input = dialog.findViewById<EditText>(R.id.code_dialog)!!
        assertEquals("12", input.text.toString())

        input.setText("345")
        // Done and then the positive button each report the typed text once, which gives two
        // identical entries.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(
            listOf<Any>(Triple(Dialogs.FIRST, DialogButtonType.Positive, "345"), Triple(Dialogs.FIRST, DialogButtonType.Positive, "345")),
            clicks,
        )
        delegate.handleDialogsState(Dismissed)
        assertFalse(dialog.isShowing)
    }
}
