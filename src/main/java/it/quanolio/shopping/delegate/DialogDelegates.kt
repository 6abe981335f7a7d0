/*
 * Contracts for rendering dialogs from states. Each handleDialogsState takes one kind of dialog
 * state, Shown or Dismissed. The support progress delegate offers plain show and dismiss calls
 * instead of a state.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState

interface IAlertDialogDelegate {
    fun handleDialogsState(state: AlertDialogState)
}

interface INumberInputDialogDelegate {
    fun handleDialogsState(state: NumberInputDialogState)
}

interface IProgressDialogDelegate {
    fun handleDialogsState(state: ProgressDialogState)
}

interface ISupportProgressDialogDelegate {
    fun show()
    fun dismiss()
}
