/*
 * Declares the link-handling screen's dialog types, its state and its UI events, and the activity
 * that shows them. The activity builds its view model with a navigator tied to itself. It turns
 * each emitted state into a shown or hidden progress dialog plus an alert. Alert button clicks go
 * back to the view model as events. The link from the intent is parsed and sent as an event only
 * on the activity's first creation.
 */
package it.quanolio.shopping.deeplink.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.deeplink.DeeplinkNewScreensNavigator
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

enum class DeeplinkTransientDialogs : DialogType { MALL_SWITCH, ERROR_MALL_SWITCH, ERROR_NAVIGATION, SIGN_IN }

data class DeeplinkTransientState(val loading: Boolean, val dialog: AlertDialogState)

sealed class DeeplinkTransientUiEvent {
    /**
     * deepLink is null when the intent carried no data URI, or when parsing gave null.
     */
    data class DeepLinkLoaded(val deepLink: DeepLink?) : DeeplinkTransientUiEvent()
    /**
     * Carries the dialog the click came from and which button was pressed, so the view model can
     * act on the right dialog.
     */
    data class DialogButtonClicked(val dialogType: DeeplinkTransientDialogs, val dialogButtonType: DialogButtonType) : DeeplinkTransientUiEvent()
}

/** The destination needs a signed-in user. */
class SignInRequired : Exception()

/** Opened by a link: shows the view model's loading and dialogs until it opens the link's screen and closes. */
class DeeplinkTransientActivity : AppCompatActivity() {

    /**
     * The navigator is built on this activity so the view model can open screens from it. Koin
     * creates the view model lazily, on the first read of this property.
     */
    private val viewModel: DeeplinkTransientViewModel by viewModel { parametersOf(DeeplinkNewScreensNavigator(this)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val progress = ProgressDialogDelegate(this)
        // The cast assumes every alert this screen shows uses a DeeplinkTransientDialogs type; any
        // other DialogType reaching here throws ClassCastException.
        val dialogs = AlertDialogDelegate(this) { type, button ->
            viewModel.onViewEvent(DeeplinkTransientUiEvent.DialogButtonClicked(type as DeeplinkTransientDialogs, button))
        }
        // Every state sets both dialogs: loading true shows the progress dialog, false dismisses
        // it, and the alert follows state.dialog.
        viewModel.state.observe(this) { state ->
            if (state.loading) progress.show() else progress.dismiss()
            dialogs.handleDialogsState(state.dialog)
        }
        // After recreation, for example on rotation, savedInstanceState is non-null. The link is
        // then not sent again, and the surviving view model keeps its state.
        if (savedInstanceState == null) {
            // A missing data URI still sends DeepLinkLoaded, with null, instead of skipping the
            // event.
            viewModel.onViewEvent(DeeplinkTransientUiEvent.DeepLinkLoaded(intent.data?.let(DeepLink::parse)))
        }
    }
}
