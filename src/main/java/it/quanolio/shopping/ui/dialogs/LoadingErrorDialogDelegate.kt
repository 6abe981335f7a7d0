/*
 * Renders a view model's dialog state: a non-null error state draws an alert dialog wired to the
 * caller's handler, and the loading flag shows or hides a progress dialog.
 */
package it.quanolio.shopping.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner
import it.quanolio.shopping.delegate.ISupportProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.composables.dialog.StatefulAlertDialog

@Composable
fun LifecycleOwner.observeErrorDialogEvents(
    viewModel: ILoadingErrorDialogDelegate,
    handleDialogEvents: (dialogType: DialogType, buttonType: DialogButtonType) -> Unit
) {
    val state = viewModel.errorDialogState.collectAsState()
    // A null state draws nothing, which removes the dialog once the state is cleared.
    state.value?.let { StatefulAlertDialog(it, handleDialogEvents) }
}

@Composable
fun LifecycleOwner.observeLoadingEvents(
    viewModel: ILoadingErrorDialogDelegate
) {
    val context = LocalContext.current
    // remember keeps one delegate across recompositions, so show and dismiss reach the same
    // dialog.
    val delegate: ISupportProgressDialogDelegate = remember { ProgressDialogDelegate(context) }

    val state = viewModel.loadingState.collectAsState()
    if (state.value == true) {
        delegate.show()
    } else {
        delegate.dismiss()
    }
}
