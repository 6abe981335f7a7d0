/*
 * Declares the view, interactor, routing and presenter roles of the shops tab, plus the module
 * that supplies the interactor and routing. The view sends user input as UiEvents on one stream
 * and receives show, expand and dialog commands. The interactor loads categories and shops,
 * changes follows and logs analytics. The routing leaves for a shop's details or for search.
 */
package it.quanolio.shopping.ui.shops.viper

import android.app.Activity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

/** The shops tab: the shops to follow, listed as the app's shop list strategy says. */
interface ShopContract {
    interface View : BaseView {
        /**
         * User input arrives here as UiEvents, such as the ShopEvent cases.
         */
        val uiEvents: Observable<UiEvent>
        fun showLoading()
        fun hideLoading()
        /**
         * This and showShopList are the two display modes: categories that expand to their shops,
         * or a flat list of shops.
         */
        fun showShopCategories(categories: List<CategoryItem>)
        fun showShopList(shops: List<Shop>)
        /** Shows the follow states again. */
        fun updateData()
        fun expandAll()
        fun collapseAll()
        /**
         * Read when expand-all is clicked, to choose between collapsing and expanding.
         */
        fun hasExpandedItems(): Boolean
        fun showExpandedArrow()
        fun showCollapsedArrow()
        fun hideExpandAllButton()
        fun updateAlertDialog(state: AlertDialogState)
    }

    interface Interactor : BaseInteractorContract {
        fun loadShopCategories(): Single<List<ShopCategory>>
        /** Active shops from A to Z. */
        fun getAllActiveShops(): Single<List<Shop>>
        fun handleShopClick(shop: Shop, screen: ScreenEnum)
        /**
         * shouldUnsubscribe chooses unfollowing the whole category instead of following it.
         */
        fun handleShopCategoryClick(shopCategory: ShopCategory, shouldUnsubscribe: Boolean, screen: ScreenEnum)
        fun trackCategoryExpandEvent(shopCategory: ShopCategory, isExpanded: Boolean)
        /**
         * hadExpandedItems is the state before the click; the value logged is its negation.
         */
        fun trackExpandAllEvent(hadExpandedItems: Boolean)
        fun logIntroShopsSubscribed()
        fun logShopFollowSkipEvent()
        fun sendSubscriptions()
    }

    interface Routing : BaseRouting<Activity> {
        fun openShop(shop: Shop, shops: List<Shop>)
        fun startSearch()
    }

    interface Presenter : MvpPresenter<View>

    class Module {
        /**
         * A non-null value from BaseModule's getInteractor() or getRouting() is used; otherwise
         * each call builds a new ShopInteractor or ShopRouting.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: ShopInteractor()
            override fun routing(): Routing = getRouting() ?: ShopRouting()
        }
    }
}
