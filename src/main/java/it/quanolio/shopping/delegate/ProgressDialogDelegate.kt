/*
 * Shows and hides a full-screen loading spinner fragment, either through show and dismiss or by
 * passing a ProgressDialogState directly. The spinner is created lazily on the first Shown and
 * reused afterwards, and it is shown only when context is an AppCompatActivity.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.ui.FullScreenLoadingSpinner

class ProgressDialogDelegate(val context: Context) : IProgressDialogDelegate,
    ISupportProgressDialogDelegate {

    private val loadingDialog = lazy { FullScreenLoadingSpinner() }

    override fun dismiss() {
        handleDialogsState(Dismissed)
    }

    override fun show() {
        handleDialogsState(ProgressDialogState.Shown)
    }

    override fun handleDialogsState(state: ProgressDialogState) {
        if (state is ProgressDialogState.Shown) {
            // Skips showing again while the spinner fragment is still added, so repeated Shown
            // states don't stack it.
            if (loadingDialog.isInitialized() && loadingDialog.value.isAdded) return
            (context as? AppCompatActivity)?.apply {
                loadingDialog.value.show(supportFragmentManager, null)
                // Runs the show transaction at once so isAdded is already true if another Shown
                // arrives.
                supportFragmentManager.executePendingTransactions()
            }
        } else if (state == Dismissed && loadingDialog.isInitialized()) {
            loadingDialog.value.dismiss()
        }
    }
}
