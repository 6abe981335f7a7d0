/*
 * Serves the follow-categories intro screen by handing each call to a collaborator injected
 * through Koin. It loads shop categories from the shop repository and reads the local guest id. It
 * follows or unfollows single categories through the subscriptions manager. It records screen
 * views and the chosen category string in analytics, and sends that string with the guest id to
 * the consumer API.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IShopRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FollowCategoriesInteractor: BaseInteractor(), FollowCategoriesContract.Interactor, KoinComponent {

    /**
     * Each collaborator is resolved lazily from Koin on first use, so a missing binding fails at
     * that call rather than at construction.
     */
    private val consumerApi : ConsumerApi by inject()
    private val guestRepository : IGuestRepository by inject()
    private val subscriptionsManager : IShopSubscriptionsManager by inject()
    private val shopRepository : IShopRepository by inject()


    override fun logSubscribedCategories(
            guestId: Int,
            subscribedCategories: String
    ): Single<Unit> {
        // The analytics event is recorded when this method runs, whether or not the returned
        // request later succeeds.
        Events.categoriesSubscribed(subscribedCategories)
        return consumerApi.followCategories(LogSubscriptionsRequest(subscribedCategories, guestId))
    }

    override fun getGuestId(): Int? {
        // Returns null when the repository holds no local guest.
        return guestRepository.getLocalGuest()?.id
    }

    override fun getShopCategories(): Single<List<ShopCategory>> {
        return shopRepository.getShopCategories()
    }

    override fun logStartView(screen: AnalyticsEvent.ScreenEnum){
        Events.startView(screen)
    }
    override fun logStopView(screen: AnalyticsEvent.ScreenEnum) {
        Events.stopView(screen)
    }

    /**
     * Follow and unfollow return nothing, so callers get no completion or error signal from here.
     */
    override fun subscribeCategory(categoryId : Int, screen : AnalyticsEvent.ScreenEnum){
        subscriptionsManager.followCategory(categoryId, screen)
    }
    override fun unsubscribeCategory(categoryId : Int, screen : AnalyticsEvent.ScreenEnum){
        subscriptionsManager.unfollowCategory(categoryId, screen)
    }
}
