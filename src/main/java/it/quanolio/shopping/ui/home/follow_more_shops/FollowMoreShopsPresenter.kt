/*
 * Drives a screen that lists the shops of one row by turning the view's stream of UI events into
 * loads, dialog handling, navigation, analytics and follow toggles. attachView subscribes one
 * handler per event type to the same uiEvents stream and registers each subscription with the base
 * presenter. An OnCreate event with a real row id stores that id, configures the view and triggers
 * loadShops, whose result fills the shared shops list. Later shop clicks and follow toggles read
 * and rewrite that list, so they depend on a load having completed. Load failures show a try-again
 * dialog whose positive button reloads.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import com.mateuszkoslacz.moviper.base.presenter.BasePresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class FollowMoreShopsPresenter :
    BasePresenter<FollowMoreShopsContract.View, FollowMoreShopsContract.Interactor, FollowMoreShopsContract.Routing>(),
    KoinComponent {

    /**
     * The value -1 means no row is set yet. OnCreate events carrying -1 are filtered out, so
     * loadShops runs only after a real id has been stored here.
     */
    private var rowId = -1
    /**
     * Holds the last loaded shops. Each successful load replaces it wholesale, and follow toggles
     * patch it in place. It is also handed to routing as the list to navigate through.
     */
    private val shops = arrayListOf<Shop>()

    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    private fun onCreate(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<FollowMoreShopsEvents.OnCreate>()
            .doOnSubscribe { view?.showLoading() }
            .filter { it.rowId != -1 }
            .doOnNext { this.rowId = it.rowId }
            .doOnNext { view?.configToolbarWithTitle(it.rowTitle) }
            .doOnNext { view?.setupList(it.rowTitle) }
            .doOnNext { interactor.logScreenStartEvent() }
            .subscribeSafe {
                loadShops()
            }

    /**
     * Fetches on the io scheduler and delivers on the main thread. On success the stored list is
     * replaced before the view is updated. On error, showError hides the loading indicator and
     * shows a try-again dialog instead.
     */
    private fun loadShops() {
        view?.showLoading()
        interactor.getShops(
            rowId
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe(
                onSuccess = {
                    shops.clear()
                    shops.addAll(it)
                    view?.showShops(it)
                    view?.hideLoading()
                },
                onError = {
                    Timber.e(it)
                    showError(it.getNetworkError().message)
                }
            )
    }

    private fun tryAgain(uiEvents: Observable<UiEvent>?) =
        uiEvents?.ofType<FollowMoreShopsEvents.DialogButtonClicked>()
            ?.subscribeSafe { dialogButtonClicked ->
                when (dialogButtonClicked.dialogButtonType) {
                    // Only the positive button reloads. Any other button just leads to the dialog
                    // being dismissed below.
                    DialogButtonType.Positive -> loadShops()
                    else -> {}
                }
                view?.updateAlertDialog(Dismissed)
            }

    private fun goToShop(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<FollowMoreShopsEvents.ShopClicked>()
            .subscribeSafe { shopClicked ->
                routing.openDetailsOrShopPosts(shopClicked.shop, shops)
            }

    private fun closeClicked(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<FollowMoreShopsEvents.CloseClicked>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                routing.finishActivity()
            }

    private fun searchClicked(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<FollowMoreShopsEvents.SearchClicked>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                routing.goToSearch()
            }

    private fun stopScreenTracking(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<FollowMoreShopsEvents.OnStop>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                interactor.logScreenStopEvent(
                    it.rowType, it.rowId
                )
            }

    private fun followUnfollowShop(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<FollowMoreShopsEvents.ShopFollowClicked>()
            .map {
                // The toggle is called only for its side effect, and the originally emitted shop
                // continues down the chain.
                subscriptionsManager.toggleShopFollowing(
                    it.shop.id,
                    AnalyticsEvent.ScreenEnum.FOLLOW_MORE_SHOPS
                )
                it.shop
            }
            .map {
                // replace the stored shop with the same id by the emitted one
                val updatedShop = shops.firstOrNull { shop -> shop.id == it.id }
                shops[shops.indexOf(updatedShop)] = it
            }
            .subscribeSafe { view?.showShops(shops) }

    override fun createInteractor(): FollowMoreShopsContract.Interactor {
        return FollowMoreShopsContract.Module.interactor()
    }

    override fun createRouting(): FollowMoreShopsContract.Routing {
        return FollowMoreShopsContract.Module.routing()
    }

    override fun attachView(view: FollowMoreShopsContract.View) {
        super.attachView(view)
        // Every handler filters the same event stream by type, so each one sees only its own
        // events, whatever its place in this list.
        view.uiEvents.let {
            listOf(
                onCreate(it),
                tryAgain(it),
                goToShop(it),
                closeClicked(it),
                searchClicked(it),
                stopScreenTracking(it),
                followUnfollowShop(it)
            ).forEach { addSubscription(it) }
        }
    }

    private fun showError(message: String) {
        view?.hideLoading()
        view?.updateAlertDialog(AlertDialogState.Shown.tryAgain(message))
    }
}
