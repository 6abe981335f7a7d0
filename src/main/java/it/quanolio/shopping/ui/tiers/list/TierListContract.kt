/*
 * Declares the tier list screen's contract. The view renders tier rows, loading and error states
 * and exposes user events. The interactor loads tiers as a Single. The routing opens a tier's
 * details. Module builds the interactor and the routing for the presenter.
 */
package it.quanolio.shopping.ui.tiers.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import com.mateuszkoslacz.moviper.contract.ViewHost
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.tiers.model.TiersListModel

/**
 * Contract class creating a link between all its components.
 */
interface TierListContract {
    /**
     * View's interface.
     */
    interface View : BaseView {
        fun showTierItems(items: List<TiersListModel>)
        /**
         * Carries the screen's events, such as view creation, retry taps and item clicks, for the
         * presenter to react to.
         */
        val uiEvents: Observable<TierListEvent>
        fun showError()
        fun showLoading()
        fun getArgs(): Bundle
        override fun getContext(): Context
    }

    /**
     * Interactor's interface.
     */
    interface Interactor : BaseInteractorContract {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun loadTiers(): Single<List<TiersListModel>>
    }

    /**
     * Routing's interface.
     */
    interface Routing : BaseRouting<Activity> {
        override fun attach(view: ViewHost)
        override fun detach(retainInstance: Boolean)
        fun goToDetails(dataId: Int)
        fun getRelatedContext(): Context?
        fun isContextAttached(): Boolean
    }

    /**
     * Module companion class, responsible for Interactor and Routing
     * object creation.
     */
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses the interactor from getInteractor when one is set, and otherwise builds a new
             * TierListInteractor on each call.
             */
            override fun interactor(): Interactor = getInteractor() ?: TierListInteractor()

            /**
             * Follows the same rule for routing: a routing from getRouting wins, and otherwise a
             * new TierListRouting is built.
             */
            override fun routing(): Routing = getRouting() ?: TierListRouting()
        }
    }
}
