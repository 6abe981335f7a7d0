/*
 * Presenter that, once a view attaches, subscribes to the view's UI event stream and routes three
 * event classes: field-key lookups against the demographics repository, whose matches go back to
 * the view on the main thread, and screen-tracking start and stop events, which are forwarded to
 * the interactor. All three subscriptions read the same stream, each filtered by event class.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.common.event.UiEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DemographicsFragmentPresenter : BasePresenter<DemographicsFragmentContract.View, DemographicsFragmentContract.Interactor, DemographicsFragmentContract.Routing>(),
    KoinComponent {

    /**
     * Resolved lazily through Koin, so the lookup happens on first use rather than at
     * construction.
     */
    private val demographicsRepo by inject<IDemographicsRepository>()

    override fun attachView(view: DemographicsFragmentContract.View) {
        super.attachView(view)
        // When view.uiEvents is null, each factory below returns null instead of a Disposable.
        addSubscription(createGetDataByKeyDisposable(view.uiEvents))
        addSubscription(createStopScreenTrackingDisposable(view.uiEvents))
        addSubscription(createStartScreenTrackingDisposable(view.uiEvents))
    }

    /**
     * For each event, loads the whole demographics list on the io scheduler and keeps the first
     * item whose key equals event.key. A null from fromCallable completes the Maybe empty, so an
     * unknown key never reaches setData. flatMapMaybe lets overlapping lookups run at once, so
     * results may arrive out of order.
     */
    private fun createGetDataByKeyDisposable(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(DemographicsFragmentEvent.GetDataByFieldKey::class.java)
            ?.flatMapMaybe { event ->
                demographicsRepo.getDynamicDemographics()
                    .subscribeOn(Schedulers.io())
                    .flatMapMaybe {
                        // the field whose key matches the requested one; none if no field has it
                        Maybe.fromCallable {
                            it.firstOrNull { item ->
                                item.key == event.key
                            }
                        }
                    }
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                view?.setData(it)
            }, {
                // An error ends this subscription, so later lookups get no result until attachView
                // runs again.
                Timber.e(it)
            })
    }

    private fun createStopScreenTrackingDisposable(uiEvents: Observable<UiEvent>?): Disposable? =
        uiEvents?.ofType(DemographicsFragmentEvent.StopScreenTrackingEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({
                // Only the event's key reaches the interactor; as with the start handler, an error
                // is logged and ends this subscription.
                interactor.logScreenViewStopEvent(it.key)
            }, { throwable ->
                Timber.e(throwable)
            })

    private fun createStartScreenTrackingDisposable(uiEvents: Observable<UiEvent>?): Disposable? =
        uiEvents?.ofType(DemographicsFragmentEvent.StartScreenTrackingEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({
                interactor.logScreenViewStartEvent(it.key)
            }, { throwable ->
                Timber.e(throwable)
            })

    override fun createInteractor() = DemographicsFragmentContract.Module.interactor()
    override fun createRouting() = DemographicsFragmentContract.Module.routing()
}
