/*
 * Shows a non-cancelable dialog with a text-entry layout for a NumberInputDialogState and reports
 * what the user typed. On Shown it dismisses any dialog still visible, inflates the layout and
 * keeps its root in editTextLayout, wires the buttons and shows the dialog. It then prefills the
 * field and hooks up the keyboard's done key. Button presses and the done key both call action
 * with the dialog type, a button type and the field's current text. getInputField reads through
 * editTextLayout, so it finds nothing before the first Shown state.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.domain.common.model.NumberInputDialogState.Shown
import it.quanolio.shopping.util.widgets.configButtons

class NumberInputDialogDelegate(
    val context: Context,
    val action: (
        DialogType, DialogButtonType, valueUpdate: String,
    ) -> Unit,
) : INumberInputDialogDelegate {

    private var alertDialog: AlertDialog? = null
    /**
     * Root of the most recently inflated layout; each Shown replaces it, so getInputField always
     * reads the field of the dialog built last.
     */
    private var editTextLayout: ViewGroup? = null

    override fun handleDialogsState(state: NumberInputDialogState) {
        when (state) {
            is Shown<*> -> {
                if (alertDialog?.isShowing == true) {
                    alertDialog?.dismiss()
                }

                AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setView(View.inflate(context, R.layout.switch_pay_edit_text, null)
                        ?.also {
                            editTextLayout = it as ViewGroup?
                        })
                    .setTitle(state.title)
                    .setMessage(state.message)
                    .configButtons(state) { dialogType, type ->
                        getInputField()?.let {
                            action(
                                dialogType,
                                type,
                                it.text.toString()
                            )
                        }
                    }
                    .create()
                    .also { it.requestInputFocusAndShowKeyboard() }
                    .also { it.show() }
                    .also { alertDialog = it }

                // Prefill runs after the dialog is built; a null inputFieldValue leaves the
                // layout's own text in place.
                state.inputFieldValue?.let { getInputField()?.setText(it) }

                setupKeyboardDoneClick(state)
            }
            Dismissed -> {
                alertDialog?.dismiss()
            }
        }
    }

    private fun AlertDialog.requestInputFocusAndShowKeyboard() {
        getInputField()?.requestFocus()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    // The keyboard's "done" key acts as the positive button.
    private fun setupKeyboardDoneClick(state: Shown<*>) {
        val editText = getInputField()
        editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                action(
                    state.dialogType,
                    DialogButtonType.Positive,
                    editText.text.toString()
                )
            }
            // Returning false does not consume the editor action, so the editor's default handling
            // still runs after action is called.
            false
        }
    }

    private fun getInputField() = editTextLayout?.findViewById<EditText>(R.id.code_dialog)
}
