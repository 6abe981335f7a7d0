/*
 * Renders the profile buttons and turns taps and text input into ProfileButtonsUiEvents on a
 * PublishSubject that the presenter subscribes to. The presenter calls back into it to show
 * loading, dialogs and toasts. The dialog field holds one dialog at a time: each new dialog
 * replaces it, setProfileDeleteDialogButtonState acts on whichever dialog it holds, and
 * onDestroyView dismisses it.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.more.settings.ToastViperFragment
import it.quanolio.shopping.ui.more.settings.UpdateToastType

/** The signed-in guest's profile buttons, on the More tab. */
internal class ProfileButtonsFragment : ToastViperFragment<ProfileButtonsContract.View>(), ProfileButtonsContract.View {

    /**
     * A PublishSubject delivers only events sent after a subscriber attaches, so taps before the
     * presenter subscribes are not replayed.
     */
    override val uiEvents: PublishSubject<ProfileButtonsUiEvent> = PublishSubject.create()
    private var dialog: AlertDialog? = null

    override fun createPresenter(): MvpPresenter<ProfileButtonsContract.View> = ProfileButtonsPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile_buttons, container, false)

    override fun setupOptionButtons(email: String) {
        // requireView throws when there is no view, so the presenter must call this while the view
        // exists.
        val view = requireView()
        val settings = AppStrategiesFactory.getInstance().profileSettings
        view.findViewById<TextView>(R.id.profile_email).text = email
        // Each button sends its fixed event on click and is returned so the caller can change its
        // visibility or text.
        fun button(@IdRes id: Int, event: ProfileButtonsUiEvent) = view.findViewById<Button>(id).apply { setOnClickListener { uiEvents.onNext(event) } }
        button(R.id.profile_change_email, ProfileButtonsUiEvent.ChangeEmailClicked).apply {
            // Shown only when the strategy supplies a custom change-email entry, whose text it
            // then takes.
            isVisible = settings.customChangeEmail != null
            settings.customChangeEmail?.let { setText(it.buttonText) }
        }
        button(R.id.profile_change_password, ProfileButtonsUiEvent.ChangePasswordClicked)
        button(R.id.profile_data_sharing, ProfileButtonsUiEvent.DataSharingClicked)
        // Hidden when archive requests are off, matching the presenter's null mode.
        button(R.id.profile_request_archive, ProfileButtonsUiEvent.RequestArchiveClicked).isVisible = settings.requestDataArchiveMode != null
        button(R.id.profile_delete, ProfileButtonsUiEvent.DeleteProfileClicked)
        button(R.id.profile_sign_out, ProfileButtonsUiEvent.SignOutClicked)
    }

    override fun showLoading() {
        view?.findViewById<View>(R.id.profile_loading)?.isVisible = true
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.profile_loading)?.isVisible = false
    }

    /**
     * Builder shared by the simple dialogs. OK sends the ok event if there is one. A Cancel button
     * is added only when there is an event to confirm and the dialog is cancelable. For example,
     * the archive-sent dialog has only OK, and the profile-deleted dialog has only OK and cannot
     * be dismissed with back or an outside tap.
     */
    private fun show(@StringRes title: Int, message: String, ok: ProfileButtonsUiEvent? = null, cancelable: Boolean = true) {
        dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(R.string.ok) { _, _ -> ok?.let(uiEvents::onNext) }
            .apply { if (ok != null && cancelable) setNegativeButton(R.string.cancel, null) }
            .show()
    }

    override fun showRequestArchiveAutomaticallyDialog() =
        show(R.string.request_archive, getString(R.string.request_archive_automatically), ProfileButtonsUiEvent.RequestArchiveConfirmed)

    override fun showRequestArchiveViaEmailDialog() =
        show(R.string.request_archive, getString(R.string.request_archive_via_email), ProfileButtonsUiEvent.RequestArchiveConfirmed)

    override fun showRequestArchiveReqCompletedDialog() = show(R.string.request_archive, getString(R.string.request_archive_sent))

    override fun showReqArchiveErrorDialog() = show(R.string.request_archive, getString(R.string.error_occurred))

    /** Delete is enabled once the typed text matches (setProfileDeleteDialogButtonState). */
    override fun showProfileDeleteDialog(email: String) {
        val input = EditText(context).apply {
            hint = email
            // Every edit sends the whole current text, and the presenter answers with
            // setProfileDeleteDialogButtonState.
            doAfterTextChanged { uiEvents.onNext(ProfileButtonsUiEvent.DeleteConfirmationTyped(it.toString())) }
        }
        dialog = AlertDialog.Builder(context).setTitle(R.string.delete_profile)
            .setMessage(getString(R.string.delete_profile_message, email)).setView(input)
            .setPositiveButton(R.string.delete) { _, _ -> uiEvents.onNext(ProfileButtonsUiEvent.DeleteProfileConfirmed) }
            .setNegativeButton(R.string.cancel, null)
            .show()
        // Must come after show(), since an AlertDialog's buttons exist only once it is shown.
        // Delete therefore starts disabled until matching text is typed.
        setProfileDeleteDialogButtonState(false)
    }

    override fun setProfileDeleteDialogButtonState(on: Boolean) {
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = on
    }

    override fun showProfileDeleteConfirmationDialog() =
        show(R.string.delete_profile, getString(R.string.profile_deleted), ProfileButtonsUiEvent.SignOutClicked, cancelable = false)

    /**
     * Errors use the toast inherited from ToastViperFragment, not a dialog.
     */
    override fun showError(message: String) = showUpdateToast(UpdateToastType.ERROR, message)

    override fun showSigningOutDialog() {
        dialog = AlertDialog.Builder(context).setMessage(R.string.signing_out).setCancelable(false).show()
    }

    override fun onDestroyView() {
        // Dismissing here keeps a dialog that is still open from outliving the view it was shown
        // from.
        dialog?.dismiss()
        super.onDestroyView()
    }
}
