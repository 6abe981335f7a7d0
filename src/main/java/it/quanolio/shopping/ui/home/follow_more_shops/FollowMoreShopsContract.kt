/*
 * Declares the follow-more-shops screen's view, interactor and routing for its presenter. The view
 * emits events and shows loading, title, list, shops and dialogs. The interactor loads a row's
 * shops and logs the screen. Routing opens search, opens a shop or finishes. Module's companion
 * returns an interactor or routing held by BaseModule when there is one, and otherwise a new
 * default.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.app.Activity
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

/** A home row's shops, to follow more of them. */
interface FollowMoreShopsContract {
    interface View : BaseView {
        val uiEvents: Observable<UiEvent>
        fun showLoading()
        fun hideLoading()
        fun configToolbarWithTitle(title: String)
        fun setupList(title: String)
        fun showShops(shops: List<Shop>)
        fun updateAlertDialog(state: AlertDialogState)
    }

    interface Interactor : BaseInteractorContract {
        fun getShops(rowId: Int): Single<List<Shop>>
        fun logScreenStartEvent()
        fun logScreenStopEvent(rowType: String, rowId: Int)
    }

    interface Routing : BaseRouting<Activity> {
        fun goToSearch()
        /**
         * Receives the whole list as well, not just the shop that was clicked.
         */
        fun openDetailsOrShopPosts(shop: Shop, allShopsToNavigate: List<Shop>)
        fun finishActivity()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: FollowMoreShopsInteractor()
            override fun routing(): Routing = getRouting() ?: FollowMoreShopsRouter()
        }
    }
}
