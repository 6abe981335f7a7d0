/*
 * Opens the details screen for a clicked search match, choosing first by the loaded item's class
 * and then by the result type.
 */
package it.quanolio.shopping.ui.search

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.ui.rows.ItemDetailsNavigator
import it.quanolio.shopping.ui.rows.details.ItemKind

class SearchRouting : BaseRouting<Activity>(), SearchContract.Routing {
    /** Each result opens the details screen that the home rows open for its type. */
    override fun goToDetails(type: SearchResultType, id: Int, item: Any) {
        // With no attached activity, the click does nothing.
        val activity = relatedContext ?: return
        // A Shop opens as a one-shop list. Other items open by id only for posts, rewards and
        // competitions, and any other type opens nothing.
        when (item) {
            is Shop -> ShopDetailsNavigator(activity).openDetailsOrShopPosts(item, listOf(item))
            is RowItem -> ItemDetailsNavigator.open(activity, item)
            else -> when (type) {
                SearchResultType.posts -> ItemKind.POST
                SearchResultType.rewards -> ItemKind.REWARD
                SearchResultType.competitions -> ItemKind.COMPETITION
                else -> null
            }?.let { ItemDetailsNavigator.open(activity, it, id) }
        }
    }
}
