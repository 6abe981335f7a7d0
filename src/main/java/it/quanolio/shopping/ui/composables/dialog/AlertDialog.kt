/*
 * Shows a Material alert dialog while the given state is the shown variant, and draws nothing for
 * any other state. A button appears only when its configuration is the shown variant, and a click
 * reports the dialog type and which button was pressed through the single action callback. The
 * caller then decides what happens next and closes the dialog by passing a different state. A
 * title or message is drawn only when it is present and not blank.
 */
package it.quanolio.shopping.ui.composables.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.composables.theme.mallColors

@Composable
fun StatefulAlertDialog(
    dialogState: AlertDialogState,
    action: (dialogType: DialogType, dialogButtonType: DialogButtonType) -> Unit,
) {
    // Inside this block dialogState is smart cast to Shown, so its type, buttons, title and
    // message are read directly.
    if (dialogState is AlertDialogState.Shown) {
        AlertDialog(
            onDismissRequest = {
                // The dialog only ends with the processing
                // of the button invoked by the user
            },
            confirmButton = {
                if (dialogState.positiveButtonConfig is DialogButtonConfig.Shown) {
                    // A positive click calls action with the dialog type and Positive; the dialog
                    // stays on screen until the caller replaces the state.
                    TextButton(
                        onClick = {
                            action(
                                dialogState.dialogType,
                                DialogButtonType.Positive,
                            )
                        },
                    ) {
                        Text(
                            text = dialogState.positiveButtonConfig.text,
                            color = mallColors.action,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            },
            dismissButton = {
                if (dialogState.negativeButtonConfig is DialogButtonConfig.Shown) {
                    // Works the same as the positive button but reports Negative, and its text
                    // uses the same color, size and weight so both buttons look alike.
                    TextButton(
                        onClick = {
                            action(
                                dialogState.dialogType,
                                DialogButtonType.Negative,
                            )
                        },
                    ) {
                        Text(
                            text = dialogState.negativeButtonConfig.text,
                            color = mallColors.action,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            },
            title = {
                dialogState.title?.let {
                    // A title that is only whitespace is skipped, just like null, so no empty
                    // heading is drawn.
                    if (it.isNotBlank()) {
                        Text(
                            text = it,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            },
            text = {
                dialogState.message?.let {
                    // A blank message is skipped, just like the title, leaving only the buttons
                    // and title visible.
                    if (it.isNotBlank()) {
                        Text(
                            text = it,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                        )
                    }
                }
            },
        )
    }
}
