/*
 * Defines the VIPER contract for the profile buttons screen. The View emits UI events and shows
 * dialogs, loading and toasts. The Interactor exposes profile data and performs sign-out, archive
 * requests and deletion. The Routing opens the other settings screens. The Module companion
 * supplies the interactor and routing, preferring instances from BaseModule's getters.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.factory.strategies.RequestDataArchiveMode
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.more.settings.UpdateToastView
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import com.mateuszkoslacz.moviper.contract.ViewHost

internal interface ProfileButtonsContract {

    interface View : BaseView, UpdateToastView {

        /**
         * User actions reach the rest of the module as ProfileButtonsUiEvent values on this
         * stream.
         */
        val uiEvents: Observable<ProfileButtonsUiEvent>

        /**
         * Declared here as a non-null Context.
         */
        override fun getContext(): Context

        fun getArgs(): Bundle
        fun setupOptionButtons(email: String)

        fun showLoading()
        fun hideLoading()
        fun setProfileDeleteDialogButtonState(on: Boolean)

        fun showProfileDeleteDialog(email: String)

        fun showRequestArchiveAutomaticallyDialog()

        fun showRequestArchiveViaEmailDialog()

        fun showRequestArchiveReqCompletedDialog()

        fun showProfileDeleteConfirmationDialog()

        fun showReqArchiveErrorDialog()

        fun showError(message: String)

        fun showSigningOutDialog()
    }

    interface Interactor : BaseInteractorContract {

        override fun attach()
        override fun detach(finishing: Boolean)

        fun signOut()

        /**
         * Emits a single Unit on success, while deleteProfile only signals completion or error.
         */
        fun requestAutoProfileArchive(): Single<Unit>

        fun deleteProfile(): Completable

        /**
         * Nullable, so callers must handle a missing archive request mode.
         */
        val dataArchiveRequestMode: RequestDataArchiveMode?
        val shouldLoadDeletionText: Boolean
        val confirmationString: String?
        val userEmail: String?
        val orgName: String?
        val profileDeleteDialogMessageRemote: Single<String>

        fun logRequestArchiveSend()
        fun logRequestArchiveClicked()
        fun logDeleteProfileClicked()
    }

    interface Routing : BaseRouting<Activity> {

        override fun attach(host: ViewHost)
        override fun detach(finishing: Boolean)

        val relatedContext: Context?
        val isContextAttached: Boolean

        fun goToDataSharing()
        fun goToChangePassword()
        fun goToChangeEmail()
        fun goToRequestArchive(orgName: String)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor {
                // Uses the interactor from getInteractor when it is non-null; otherwise it creates
                // a new ProfileButtonsInteractor on every call.
                return getInteractor() ?: ProfileButtonsInteractor()
            }

            override fun routing(): Routing {
                // Same fallback for routing, creating a ProfileButtonsRouting.
                return getRouting() ?: ProfileButtonsRouting()
            }
        }
    }
}
