/*
 * Changes the guest's password. The view exposes the two fields and a change signal. The presenter
 * re-evaluates the save button on each change, treats any typed text as unsaved, and accepts a new
 * password of at least MIN_LENGTH characters with a current password that is not empty. On save
 * the interactor sends both values to the API on the io scheduler, and the presenter toasts the
 * result and goes back on success.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import androidx.annotation.StringRes
import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.networkError
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.ui.more.settings.update.BackHandlingRouting
import it.quanolio.shopping.ui.more.settings.update.BackRouting
import it.quanolio.shopping.ui.more.settings.update.UpdateView
import it.quanolio.shopping.ui.more.settings.update.UpdateViperPresenter
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

interface PasswordUpdateView : UpdateView {
    val currentPassword: String
    val newPassword: String
    val passwordChanges: Observable<Unit>
    /**
     * null clears the error, and a string resource shows it.
     */
    fun showNewPasswordError(@StringRes message: Int?)
}

class PasswordUpdateInteractor : BaseInteractor(), KoinComponent {
    private val api: IQuanolioApi by inject()
    private val eventsLogger: IEventsLogger by inject()

    /**
     * Both passwords go in one map, under current_password and new_password.
     */
    fun updatePassword(current: String, new: String): Completable =
        api.updatePassword(mapOf("current_password" to current, "new_password" to new))

    fun logPasswordChanged() = eventsLogger.logSimpleEvent(AnalyticsEvent.TypeEnum.CHANGED_PASSWORD)
}

/** Saves a new password once both fields are filled and the new one is long enough. */
class PasswordUpdatePresenter :
    UpdateViperPresenter<PasswordUpdateView, PasswordUpdateInteractor, BackHandlingRouting<*>>() {

    override fun createRouting(): BackHandlingRouting<*> = BackRouting()

    override fun createInteractor() = PasswordUpdateInteractor()

    override fun attachView(view: PasswordUpdateView) {
        super.attachView(view)
        addSubscription(view.passwordChanges.subscribeSafe { updateSaveButton() })
    }

    /**
     * Any text in either field counts, even text that matches nothing stored.
     */
    override fun hasUnsavedChanges() = view?.run { currentPassword.isNotEmpty() || newPassword.isNotEmpty() } ?: false

    override fun validateAllInputs(): Boolean {
        val view = view ?: return false
        val valid = view.newPassword.length >= MIN_LENGTH
        // The length error is shown or cleared on every validation, but an empty current password
        // fails without a message. For example, a new password of 5 characters shows the error,
        // and one of 6 clears it.
        view.showNewPasswordError(if (valid) null else R.string.password_too_short)
        return valid && view.currentPassword.isNotEmpty()
    }

    override fun logChanges() = interactor.logPasswordChanged()

    override fun attemptUpdate() {
        val view = view ?: return
        view.showUpdateToast(UpdateToastType.UPDATING, R.string.saving)
        addSubscription(interactor.updatePassword(view.currentPassword, view.newPassword)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({
                view.showUpdateToast(UpdateToastType.SUCCESS, R.string.password_changed)
                // Only success leaves the screen; on error the presenter stays on it.
                routing.goBack()
            }, { view.showUpdateToast(UpdateToastType.ERROR, it.networkError.message) }))
    }

    private companion object {
        /**
         * New passwords shorter than 6 characters are rejected.
         */
        const val MIN_LENGTH = 6
    }
}
