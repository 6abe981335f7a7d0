/*
 * Drives the shop list screen: once a view attaches, it subscribes to that view's UI event stream
 * and turns each event type into interactor calls, routing or view updates. Loading chooses
 * between a flat shop list and a category list from the injected list strategy, and the spinner
 * stays up until the request ends. A failed request shows a retry dialog, and the dialog's type
 * decides what the positive button repeats. Tapping a shop stores it in selectedShop before all
 * active shops load, so a retry from the open-shop error dialog opens the same shop.
 */
package it.quanolio.shopping.ui.shops.viper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.errors.getNetworkError
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ShopListStrategy
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class ShopPresenter(
    private val screenEnum: AnalyticsEvent.ScreenEnum,
) : com.mateuszkoslacz.moviper.base.presenter.BasePresenter<ShopContract.View, ShopContract.Interactor, ShopContract.Routing>(),
    ShopContract.Presenter,
    KoinComponent {

    private val shopMapper: ShopCategoryMapper by inject()
    private val appStrategies: AppStrategiesFactory by inject()
    /**
     * Lazy, so the strategy is read from the factory on first use and then kept for this
     * presenter's lifetime.
     */
    private val listType by lazy { appStrategies.shopList }
    /**
     * Set only by shopClickEvent and kept after opening, so an OPEN_SHOP_ERROR retry reuses it.
     * While null, openShop still loads shops but routes nowhere.
     */
    private var selectedShop: Shop? = null

    override fun attachView(view: ShopContract.View) {
        super.attachView(view)
        // Each handler filters the same uiEvents stream by its own event class, so one event
        // reaches only the handler for its type.
        arrayOf(
            loadShops(view.uiEvents),
            tryAgain(view.uiEvents),
            updateFollowStateCategoryEvent(view.uiEvents),
            updateFollowStateShopEvent(view.uiEvents),
            startSearchEvent(view.uiEvents),
            shopClickEvent(view.uiEvents),
            logCategoryEvent(view.uiEvents),
            introShopSubscribedEvent(view.uiEvents),
            shopFollowSkipEvent(view.uiEvents),
            toggleExpansionForListUiEvent(view.uiEvents),
            sendSubscriptions(view.uiEvents)
        ).forEach(::addSubscription)
    }

    override fun createInteractor(): ShopContract.Interactor = ShopContract.Module.interactor()

    override fun createRouting(): ShopContract.Routing = ShopContract.Module.routing()

    private fun loadShops(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.LoadShops::class.java)
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribeSafe { loadShops() }

    private fun loadShops() {
        view?.showLoading()
        // Only SHOPS_ALPHABETICAL loads the flat list, and every other strategy value loads
        // categories.
        if (listType == ShopListStrategy.SHOPS_ALPHABETICAL) {
            loadShopList()
        } else {
            loadShopCategories()
        }
    }

    private fun loadShopCategories() {
        interactor.loadShopCategories()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doAfterTerminate { view?.hideLoading() }
            ?.subscribe({ shopCategories ->
                view?.showShopCategories(shopMapper(shopCategories))

                // The collapsed and expanded strategies set the initial state of the categories
                // and the arrow. Any other strategy hides the expand-all button.
                when (listType) {
                    ShopListStrategy.CATEGORIES_COLLAPSED -> {
                        view?.showCollapsedArrow()
                        view?.collapseAll()
                    }
                    ShopListStrategy.CATEGORIES_EXPANDED -> {
                        view?.showExpandedArrow()
                        view?.expandAll()
                    }
                    else -> {
                        view?.hideExpandAllButton()
                    }
                }
            }, {
                // The dialog is typed LOAD_ERROR, so its positive button makes tryAgain call
                // loadShops again.
                showError(ShopDialogs.LOAD_ERROR, it.getNetworkError().message)
            })
            .also(::addSubscription)
    }

    private fun loadShopList() {
        interactor.getAllActiveShops()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doAfterTerminate {
                view?.hideLoading()
            }
            ?.subscribe({ shops ->
                view?.showShopList(shops)
                // A flat list has no categories, so there is nothing to expand.
                view?.hideExpandAllButton()
            }, {
                showError(ShopDialogs.LOAD_ERROR, it.getNetworkError().message)
            })
            .also(::addSubscription)
    }

    /**
     * The result of handleShopClick is ignored. The view is refreshed once per follow toggle.
     */
    private fun updateFollowStateShopEvent(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.UpdateShopFollowStateEvent::class.java)
        ?.map(ShopEvent.UpdateShopFollowStateEvent::shop)
        ?.map { interactor.handleShopClick(it, screenEnum) }
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({ view?.updateData() },
            { Timber.e(it, "an error occurred while subscribing shop") })

    /**
     * shouldUnsubscribe is true only when every active shop in the category is followed. For
     * example, 3 of 3 followed unfollows the category, while 2 of 3 follows it.
     */
    private fun updateFollowStateCategoryEvent(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.UpdateCategoryFollowStateEvent::class.java)
        ?.map { (shopCategory, shopsSubscribed) ->
            interactor.handleShopCategoryClick(
                shopCategory = shopCategory,
                shouldUnsubscribe = shopsSubscribed == shopCategory.activeShops.size,
                screen = screenEnum
            )
        }
        ?.doOnNext { view?.updateData() }
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({ },
            { Timber.e(it, "an error occurred while subscribing from shop category") })

    private fun showError(errorType: DialogType, errorMessage: String?) {
        view?.updateAlertDialog(AlertDialogState.Shown.tryAgain(errorMessage, errorType))
    }

    private fun tryAgain(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.DialogButtonClicked::class.java)
        ?.subscribeSafe { uiEvent ->
            if (uiEvent.dialogButtonType == DialogButtonType.Positive) {
                // Only a positive button retries. Any other dialog type or button just dismisses.
                when (uiEvent.dialogType) {
                    ShopDialogs.LOAD_ERROR -> {
                        loadShops()
                    }
                    ShopDialogs.OPEN_SHOP_ERROR -> {
                        openShop()
                    }
                }
            }
            // Runs for every button, so the dialog closes whether or not a retry started.
            view?.updateAlertDialog(Dismissed)
        }

    /**
     * Fetches all active shops on every open, because routing needs that list together with the
     * selected shop.
     */
    private fun openShop() {
        view?.showLoading()
        interactor.getAllActiveShops()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate {
                view?.hideLoading()
            }.subscribeSafe(
                onSuccess = { shops ->
                    selectedShop?.run {
                        // Inside run, this is the non-null selectedShop captured when the load
                        // succeeded.
                        routing.openShop(this, shops)
                    }
                },
                onError = {
                    showError(ShopDialogs.OPEN_SHOP_ERROR, it.getNetworkError().message)
                }
            )
            .also(::addSubscription)
    }

    /**
     * No thread switch here, so routing runs on whatever thread emits the event.
     */
    private fun startSearchEvent(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.StartSearchEvent::class.java)
        ?.subscribe({ routing.startSearch() }, { Timber.e(it, "an error occurred while starting search") })

    private fun shopClickEvent(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.ShopClickUiEvent::class.java)
        ?.subscribeSafe { uiEvent ->
            uiEvent.shop.run {
                // Stored before openShop so that a retry from the error dialog can reach the shop
                // again.
                selectedShop = this
                openShop()
            }
        }

    /**
     * Tracks the expand or collapse first, then asks the view whether any category is still
     * expanded, so the arrow reflects the list after the change.
     */
    private fun logCategoryEvent(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.ExpandCategoryEvent::class.java)
        ?.doOnNext { interactor.trackCategoryExpandEvent(it.shopCategory, it.isExpanded) }
        ?.map { view?.hasExpandedItems() }
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({
            // Comparing to true turns the nullable result into a plain boolean for the when.
            when (it == true) {
                true -> view?.showExpandedArrow()
                false -> view?.showCollapsedArrow()
            }
        }, { Timber.e(it, "An error occurred while tracking category expand event") })

    /**
     * Only logs. Nothing on the view changes.
     */
    private fun introShopSubscribedEvent(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.IntroShopsSubscribedEvent::class.java)
        ?.subscribeOn(Schedulers.io())
        ?.subscribe({
            interactor.logIntroShopsSubscribed()
        }, {
            Timber.e(it, "an error occurred while logging intro shops event")
        })

    /**
     * Only logs the skip, with no view update.
     */
    private fun shopFollowSkipEvent(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.ShopFollowSkipEvent::class.java)
        ?.subscribeOn(Schedulers.io())
        ?.subscribe({
            interactor.logShopFollowSkipEvent()
        }, {
            Timber.e(it, "an error occurred while skipping shop follow event")
        })

    private fun toggleExpansionForListUiEvent(uiEvents: Observable<UiEvent>?): Disposable? =
        uiEvents
            ?.ofType(ShopEvent.ToggleExpansionForList::class.java)
            ?.map {
                // This flag is the state before the tap. If any category is expanded, the button
                // collapses all; otherwise it expands all. For example, one open category leads to
                // collapseAll.
                it.hasExpandedItems
            }
            ?.doOnNext { interactor.trackExpandAllEvent(it) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // The arrow is set to match the new state, which is the opposite of the flag.
                if (it) {
                    view?.collapseAll()
                    view?.showCollapsedArrow()
                } else {
                    view?.expandAll()
                    view?.showExpandedArrow()
                }
            }, { Timber.e(it) })

    /**
     * Subscriptions are sent only when the view reports OnDestroyView.
     */
    private fun sendSubscriptions(uiEvents: Observable<UiEvent>?): Disposable? = uiEvents
        ?.ofType(ShopEvent.OnDestroyView::class.java)
        ?.subscribeOn(Schedulers.io())
        ?.subscribeSafe {
            interactor.sendSubscriptions()
        }
}
