/*
 * Holds a screen's loading and error-dialog state as StateFlows for the UI to collect.
 * LoadingErrorDialogDelegate starts both at null, meaning nothing has been set yet. Showing the
 * error also turns loading off, and dismissing the dialog resets its state to null.
 */
package it.quanolio.shopping.ui.dialogs

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.util.L10n
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Tags the error dialog's state with its type.
 */
enum class ErrorDialogTypes : DialogType { SERVER_ERROR }

/** A screen's loading spinner and its server-error dialog, as state. */
interface ILoadingErrorDialogDelegate {
    val errorDialogState: StateFlow<AlertDialogState?>
    /**
     * Nullable: null means neither showing nor hiding has been requested yet.
     */
    val loadingState: StateFlow<Boolean?>
    fun showErrorDialog(message: String)
    fun dismissErrorDialog()
    fun showLoading()
    fun dismissLoading()
}

class LoadingErrorDialogDelegate : ILoadingErrorDialogDelegate {
    override val errorDialogState = MutableStateFlow<AlertDialogState?>(null)
    override val loadingState = MutableStateFlow<Boolean?>(null)

    /** Stops the spinner and offers "try again" and "close". */
    override fun showErrorDialog(message: String) {
        // Loading is switched off first so the spinner doesn't stay up behind the dialog.
        loadingState.value = false
        errorDialogState.value = AlertDialogState.Shown(
            ErrorDialogTypes.SERVER_ERROR,
            DialogButtonConfig.Shown(L10n(R.string.try_again)),
            DialogButtonConfig.Shown(L10n(R.string.close)),
            L10n(R.string.error_occurred),
            message,
        )
    }

    override fun dismissErrorDialog() {
        errorDialogState.value = null
    }

    override fun showLoading() {
        loadingState.value = true
    }

    override fun dismissLoading() {
        loadingState.value = false
    }
}
