/*
 * Hosts StatefulAlertDialog in a compose rule, with its state in a mutableStateOf, so assigning
 * the state recomposes the dialog. Dismissed shows nothing, and Shown shows the dialog's title,
 * text and buttons. Each click reports the dialog type and the button type to the callback. A
 * Hidden button config leaves that button out.
 */
package it.quanolio.shopping.ui.composables

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.ui.composables.dialog.StatefulAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatefulAlertDialogTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * A local DialogType value whose arrival in the callback proves the dialog passes its own type
     * through.
     */
    private enum class Dialogs : DialogType { LEAVE }

    @Test
    fun onlyShownComposesAndEachButtonReportsItsType() {
        val clicks = mutableListOf<Pair<DialogType, DialogButtonType>>()
        // Positive button config first and negative second, as the recorded clicks show: "Leave"
        // reports Positive and "Stay" reports Negative.
        val shown = AlertDialogState.Shown(Dialogs.LEAVE, DialogButtonConfig.Shown("Leave"), DialogButtonConfig.Shown("Stay"), "Leave?", "Changes are lost")
        // Delegated state, so each assignment below triggers recomposition.
        var state: AlertDialogState by mutableStateOf(Dismissed)
        rule.setContent { StatefulAlertDialog(state) { type, button -> clicks += type to button } }

        // Nothing is composed while the state is Dismissed.
        rule.onNodeWithText("Leave?").assertDoesNotExist()
        state = shown
        rule.onNodeWithText("Changes are lost").assertExists()
        rule.onNodeWithText("Stay").performClick()
        rule.onNodeWithText("Leave").performClick()
        // The negative config is now Hidden, so "Stay" must vanish.
        state = AlertDialogState.Shown(Dialogs.LEAVE, DialogButtonConfig.Shown("OK"), DialogButtonConfig.Hidden)
        rule.onNodeWithText("Stay").assertDoesNotExist()

        // Clicks are recorded in the order made, so Negative precedes Positive.
        assertEquals(listOf<Pair<DialogType, DialogButtonType>>(Dialogs.LEAVE to DialogButtonType.Negative, Dialogs.LEAVE to DialogButtonType.Positive), clicks)
    }
}
