/*
 * Renders AlertDialogState values as an AlertDialog on the given context. A Shown state closes any
 * dialog still showing and builds a new non-cancelable one from the state's title, message and
 * buttons, while Dismissed closes the last one built. Each button press goes to action with its
 * dialog type and button type.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.util.widgets.configButtons

class AlertDialogDelegate(
    val context: Context,
    val action: (
        DialogType, DialogButtonType
    ) -> Unit = { _, _ -> }
) : IAlertDialogDelegate {

    // Holds only the most recently shown dialog, so a repeated Shown state replaces the open
    // dialog instead of stacking a second one over it.
    private var alertDialog: AlertDialog? = null

    override fun handleDialogsState(state: AlertDialogState) {
        if (state is AlertDialogState.Shown) {
            if (alertDialog?.isShowing == true) {
                alertDialog?.dismiss()
            }
            alertDialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(state.title)
                .setMessage(state.message)
                .configButtons(state) { dialogType, type ->
                    action(dialogType, type)
                }
                .show()
        } else if (state == Dismissed) {
            alertDialog?.dismiss()
        }
    }
}
