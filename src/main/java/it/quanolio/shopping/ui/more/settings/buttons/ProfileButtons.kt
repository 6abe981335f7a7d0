/*
 * Holds the profile settings screen's presenter and interactor. The presenter fills the buttons
 * with the stored email, then handles every ProfileButtonsUiEvent in one subscription. Navigation
 * goes to the routing, archive requests and deletion run interactor calls on the io scheduler
 * behind a loading indicator, and sign-out shows a blocking dialog before the interactor logs out
 * and restarts. The interactor's properties read the guest, organization and app strategy on each
 * access, so they follow the current local state.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.networkError
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.RequestDataArchiveMode
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.L10n
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Events from the profile buttons view; only DeleteConfirmationTyped carries data, the current
 * text of the confirmation field.
 */
sealed class ProfileButtonsUiEvent {
    object ChangeEmailClicked : ProfileButtonsUiEvent()
    object ChangePasswordClicked : ProfileButtonsUiEvent()
    object DataSharingClicked : ProfileButtonsUiEvent()
    object RequestArchiveClicked : ProfileButtonsUiEvent()
    object RequestArchiveConfirmed : ProfileButtonsUiEvent()
    object DeleteProfileClicked : ProfileButtonsUiEvent()
    data class DeleteConfirmationTyped(val text: String) : ProfileButtonsUiEvent()
    object DeleteProfileConfirmed : ProfileButtonsUiEvent()

    /** Signing out, also after the profile was deleted. */
    object SignOutClicked : ProfileButtonsUiEvent()
}

/** The guest's profile settings: screens to update it, its data archive, deleting it, signing out. */
internal class ProfileButtonsPresenter :
    BasePresenter<ProfileButtonsContract.View, ProfileButtonsContract.Interactor, ProfileButtonsContract.Routing>() {

    override fun createInteractor() = ProfileButtonsContract.Module.interactor()

    override fun createRouting() = ProfileButtonsContract.Module.routing()

    override fun attachView(view: ProfileButtonsContract.View) {
        super.attachView(view)
        // A missing local guest shows an empty email rather than failing.
        view.setupOptionButtons(interactor.userEmail.orEmpty())
        addSubscription(view.uiEvents.subscribeSafe { event ->
            when (event) {
                ProfileButtonsUiEvent.ChangeEmailClicked -> routing.goToChangeEmail()
                ProfileButtonsUiEvent.ChangePasswordClicked -> routing.goToChangePassword()
                ProfileButtonsUiEvent.DataSharingClicked -> routing.goToDataSharing()
                ProfileButtonsUiEvent.RequestArchiveClicked -> {
                    interactor.logRequestArchiveClicked()
                    // The click is always logged. A null mode means archive requests are off, so
                    // nothing more happens; the fragment also hides the button in that case.
                    when (interactor.dataArchiveRequestMode) {
                        RequestDataArchiveMode.AUTOMATIC -> view.showRequestArchiveAutomaticallyDialog()
                        RequestDataArchiveMode.EMAIL -> view.showRequestArchiveViaEmailDialog()
                        null -> Unit
                    }
                }
                ProfileButtonsUiEvent.RequestArchiveConfirmed -> requestArchive(view)
                ProfileButtonsUiEvent.DeleteProfileClicked -> {
                    interactor.logDeleteProfileClicked()
                    view.showProfileDeleteDialog(interactor.userEmail.orEmpty())
                }
                is ProfileButtonsUiEvent.DeleteConfirmationTyped ->
                    view.setProfileDeleteDialogButtonState(event.text.trim().equals(interactor.confirmationString, ignoreCase = true))
                ProfileButtonsUiEvent.DeleteProfileConfirmed -> deleteProfile(view)
                ProfileButtonsUiEvent.SignOutClicked -> {
                    // The dialog comes first because signOut restarts the app; the fragment makes
                    // it not cancelable, so nothing else can be tapped meanwhile.
                    view.showSigningOutDialog()
                    interactor.signOut()
                }
            }
        })
    }

    /**
     * The send is logged in both modes. In EMAIL mode no request is made here: the routing opens
     * the email route with the organization name, empty if unknown, and the method returns.
     * Otherwise the API is called.
     */
    private fun requestArchive(view: ProfileButtonsContract.View) {
        interactor.logRequestArchiveSend()
        if (interactor.dataArchiveRequestMode == RequestDataArchiveMode.EMAIL) {
            routing.goToRequestArchive(interactor.orgName.orEmpty())
            return
        }
        view.showLoading()
        addSubscription(interactor.requestAutoProfileArchive()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideLoading() }
            .subscribeSafe({ view.showRequestArchiveReqCompletedDialog() }, { view.showReqArchiveErrorDialog() }))
    }

    private fun deleteProfile(view: ProfileButtonsContract.View) {
        view.showLoading()
        addSubscription(interactor.deleteProfile()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideLoading() }
            .subscribeSafe({ view.showProfileDeleteConfirmationDialog() }, { view.showError(it.networkError.message) }))
    }
}

/**
 * The dependencies are resolved lazily by Koin on first use.
 */
internal class ProfileButtonsInteractor : BaseInteractor(), ProfileButtonsContract.Interactor, KoinComponent {

    private val api: IQuanolioApi by inject()
    private val guestRepository: IGuestRepository by inject()
    private val organizationRepository: IOrganizationRepository by inject()
    private val authFacade: IAuthFacadeAdapter by inject()
    private val eventsLogger: IEventsLogger by inject()

    /** Ends the session and starts the app anew, signed out. */
    override fun signOut() = authFacade.logOutAndRestart()

    /**
     * The API gives a Completable, and toSingleDefault turns its completion into a Single that
     * emits Unit.
     */
    override fun requestAutoProfileArchive(): Single<Unit> = api.requestDataArchive().toSingleDefault(Unit)

    override fun deleteProfile(): Completable = api.deleteGuest()

    /**
     * Null when the strategy turns archive requests off, which both the presenter and the fragment
     * check.
     */
    override val dataArchiveRequestMode get() = AppStrategiesFactory.getInstance().profileSettings.requestDataArchiveMode

    /** The deletion dialog's text is the app's own. */
    override val shouldLoadDeletionText = false

    /** Deleting is confirmed by typing the profile's email. */
    override val confirmationString get() = userEmail

    override val userEmail get() = guestRepository.getLocalGuest()?.email

    override val orgName get() = organizationRepository.organization?.name

    /** Nothing to load (see shouldLoadDeletionText): the app's own text. */
    override val profileDeleteDialogMessageRemote: Single<String> get() = Single.just(L10n(R.string.delete_profile_message, userEmail.orEmpty()))

    override fun logRequestArchiveSend() = eventsLogger.logSimpleEvent(TypeEnum.REQUESTED_DATA_ARCHIVE)

    override fun logRequestArchiveClicked() = eventsLogger.logSimpleEvent(TypeEnum.CLICKED_REQUEST_DATA_ARCHIVE)

    override fun logDeleteProfileClicked() = eventsLogger.logSimpleEvent(TypeEnum.CLICKED_DELETE_PROFILE)
}
