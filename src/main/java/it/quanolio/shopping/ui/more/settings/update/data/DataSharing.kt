/*
 * Lets the guest turn third-party data sharing on or off and save the choice. The presenter seeds
 * the view's switch from the locally stored guest and re-evaluates the save button on every switch
 * change. It counts only a switch that differs from the stored value as unsaved. On save it calls
 * the repository update, which restarts tracking on success, then toasts the result and goes back.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.networkError
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.repository.IGuestRepository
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

interface DataSharingView : UpdateView {
    var shareData: Boolean
    val shareDataChanges: Observable<Boolean>
}

class DataSharingInteractor : BaseInteractor(), KoinComponent {
    private val guestRepository: IGuestRepository by inject()
    private val eventsLogger: IEventsLogger by inject()
    private val tracker: IAggregateTracker by inject()

    /**
     * A missing local guest counts as not sharing.
     */
    val allowsThirdPartyData: Boolean get() = guestRepository.getLocalGuest()?.allowThirdPartyData ?: false

    /** Tracking restarts with the new choice, as after a login's data-sharing step. */
    fun updateThirdPartyData(allow: Boolean): Single<Guest> = guestRepository.updateThirdPartyData(allow)
        .doOnSuccess { tracker.stopTracking(); tracker.startTracking() }

    fun logDataSharingChanged() = eventsLogger.logSimpleEvent(AnalyticsEvent.TypeEnum.CHANGED_DATA_SHARING)
}

/** Whether the guest's data may be shared with the mall's partners. */
class DataSharingPresenter : UpdateViperPresenter<DataSharingView, DataSharingInteractor, BackHandlingRouting<*>>() {

    override fun createRouting(): BackHandlingRouting<*> = BackRouting()

    override fun createInteractor() = DataSharingInteractor()

    override fun attachView(view: DataSharingView) {
        super.attachView(view)
        // Set before subscribing to changes, so this first value does not reach updateSaveButton
        // through this presenter.
        view.shareData = interactor.allowsThirdPartyData
        addSubscription(view.shareDataChanges.subscribeSafe { updateSaveButton() })
    }

    /**
     * Without a view there is nothing unsaved.
     */
    override fun hasUnsavedChanges() = view?.let { it.shareData != interactor.allowsThirdPartyData } ?: false

    /**
     * A switch has no invalid state.
     */
    override fun validateAllInputs() = true

    override fun logChanges() = interactor.logDataSharingChanged()

    override fun attemptUpdate() {
        val view = view ?: return
        view.showUpdateToast(UpdateToastType.UPDATING, R.string.saving)
        // On success it toasts and leaves the screen. On failure it toasts the network error's
        // message and stays, so the guest can try again.
        addSubscription(interactor.updateThirdPartyData(view.shareData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({
                view.showUpdateToast(UpdateToastType.SUCCESS, R.string.saved)
                routing.goBack()
            }, { view.showUpdateToast(UpdateToastType.ERROR, it.networkError.message) }))
    }
}
