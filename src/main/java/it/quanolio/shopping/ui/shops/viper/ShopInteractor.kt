/*
 * Serves the shops tab's data, follow and analytics calls by delegating to the shop repository,
 * the subscriptions manager and Events. Loads return the repository's Singles. The shop list is
 * filtered and sorted here, while following, unfollowing and syncing are left to the subscriptions
 * manager. Dependencies are resolved through Koin on first use.
 */
package it.quanolio.shopping.ui.shops.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseInteractor
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IShopRepository
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShopInteractor : BaseInteractor(), ShopContract.Interactor, KoinComponent {
    private val shopRepository: IShopRepository by inject()
    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    override fun loadShopCategories() = shopRepository.getShopCategories()

    /**
     * Keeps active shops, ordered by lowercased name: "apple", "Banana", "cherry" stays in that
     * order, where a plain sort would put "Banana" first.
     */
    override fun getAllActiveShops() =
        shopRepository.getShops().map { shops -> shops.filter(Shop::active).sortedBy { it.name.lowercase() } }

    /**
     * A shop click toggles its follow rather than opening the shop.
     */
    override fun handleShopClick(shop: Shop, screen: ScreenEnum) = subscriptionsManager.toggleShopFollowing(shop.id, screen)

    /**
     * Acts on the category id only; which shops change is left to the manager.
     */
    override fun handleShopCategoryClick(shopCategory: ShopCategory, shouldUnsubscribe: Boolean, screen: ScreenEnum) =
        if (shouldUnsubscribe) subscriptionsManager.unfollowCategory(shopCategory.id, screen)
        else subscriptionsManager.followCategory(shopCategory.id, screen)

    override fun trackCategoryExpandEvent(shopCategory: ShopCategory, isExpanded: Boolean) =
        Events.categoryExpansionToggled(shopCategory, isExpanded)

    /** A click with categories open closes them all, else opens them all. */
    override fun trackExpandAllEvent(hadExpandedItems: Boolean) = Events.allCategoriesExpansionToggled(!hadExpandedItems)

    override fun logIntroShopsSubscribed() = Events.introShopsSubscribed()

    override fun logShopFollowSkipEvent() = Events.shopFollowSkipped()

    /**
     * Pushes the follow changes through the subscriptions manager.
     */
    override fun sendSubscriptions() = subscriptionsManager.syncSubscriptions()
}
