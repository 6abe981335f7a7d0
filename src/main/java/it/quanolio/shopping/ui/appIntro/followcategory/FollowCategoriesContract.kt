/*
 * Wires the follow-categories screen from separate roles. The view emits FollowCategoriesEvent
 * values on uiEvents and exposes drawing methods. The presenter reacts through the interactor for
 * data and analytics and through the routing for navigation. Module supplies the interactor and
 * routing.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract
import com.mateuszkoslacz.moviper.contract.BaseRouting
import com.mateuszkoslacz.moviper.contract.BaseView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent

sealed class FollowCategoriesEvent : UiEvent {
    object OnCreate : FollowCategoriesEvent()
    object OnResume : FollowCategoriesEvent()
    object OnPause : FollowCategoriesEvent()
    /**
     * followed is the box's new state: true when ticked, false when unticked.
     */
    data class CategoryToggled(val categoryId: Int, val followed: Boolean) : FollowCategoriesEvent()
    object ContinueClicked : FollowCategoriesEvent()
    /**
     * Carries the pressed button: the presenter retries on Positive and goes on otherwise.
     */
    data class DialogButtonClicked(val buttonType: DialogButtonType) : FollowCategoriesEvent()
}

/** Onboarding: the guest picks the shop categories to follow, then goes on to the main screen. */
interface FollowCategoriesContract {
    interface View : BaseView {
        val uiEvents: Observable<UiEvent>
        fun showCategories(categories: List<ShopCategory>)
        fun showLoading()
        fun hideLoading()
        fun updateAlertDialog(state: AlertDialogState)
    }

    interface Interactor : BaseInteractorContract {
        /**
         * subscribedCategories is the ids joined with commas, for example 4,9.
         */
        fun logSubscribedCategories(guestId: Int, subscribedCategories: String): Single<Unit>
        fun getGuestId(): Int?
        fun getShopCategories(): Single<List<ShopCategory>>
        fun logStartView(screen: AnalyticsEvent.ScreenEnum)
        fun logStopView(screen: AnalyticsEvent.ScreenEnum)
        /**
         * Returns nothing, so the presenter neither waits for nor sees the result of each toggle.
         */
        fun subscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum)
        fun unsubscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum)
    }

    interface Routing : BaseRouting<Activity> {
        /** First use is over: on to the main screen. */
        fun goToMain()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * When no interactor has been set, a new FollowCategoriesInteractor is built on each
             * call.
             */
            override fun interactor(): Interactor = getInteractor() ?: FollowCategoriesInteractor()
            override fun routing(): Routing = getRouting() ?: FollowCategoriesRouting()
        }
    }
}
