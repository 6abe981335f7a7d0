/*
 * Declares the parts of the rewards tab's VIPER setup. The view emits LoyaltyEvent taps and
 * lifecycle events, and it is told which fragments to show and how to title its toolbar. The
 * interactor reports whether points and tiers are enabled and logs screen and search events. The
 * routing opens the points info dialog or search. Module supplies the interactor and routing,
 * reusing the ones BaseModule already holds and creating new ones otherwise.
 */
package it.quanolio.shopping.ui.rewards.loyalty

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rewards.showPointsAndRewardsInfo
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

sealed class LoyaltyEvent {
    object ViewCreated : LoyaltyEvent()
    object OnResume : LoyaltyEvent()
    object InfoButtonClicked : LoyaltyEvent()
    object SearchClicked : LoyaltyEvent()
}

/** The rewards tab: the guest's points, or their tier and the tiers when enrolled. */
interface LoyaltyContract {
    interface View : BaseView {
        val uiEvents: Observable<LoyaltyEvent>
        val lifecycleEvents: Observable<ViewLifecycleEvent>
        val screen: ScreenEnum
        fun showPointsInfoFragment()
        fun showTiersInfoFragment()
        fun showTiersListFragment()
        fun initCustomToolbar(pointsEnabled: Boolean)
    }

    interface Interactor : BaseInteractorContract {
        fun isPointsEnabled(): Boolean
        fun areTiersEnabled(): Boolean
        fun attemptFirstLoginAction(context: Context)
        fun logStarted(screen: ScreenEnum)
        fun logStopped(screen: ScreenEnum)
        fun logSearchClick(screen: ScreenEnum)
    }

    class Routing : BaseRouting<Activity>() {
        /**
         * When relatedContext is null, no dialog opens and the call returns null.
         */
        fun goToPointsRewardsInfo() = relatedContext?.let(::showPointsAndRewardsInfo)

        /**
         * When relatedContext is null, search does not open.
         */
        fun goToSearch() = relatedContext?.let { it.startActivity(Intent(it, SearchActivity::class.java)) }
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * A fresh LoyaltyInteractor is made only when getInteractor returns null. The same
             * rule applies to routing on the next line.
             */
            override fun interactor() = getInteractor() ?: LoyaltyInteractor()
            override fun routing() = getRouting() ?: Routing()
        }
    }
}
