package it.quanolio.shopping.ui.search

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator

class SearchRouting : BaseRouting<Activity>(), SearchContract.Routing {
    /** A shop opens its details; the other types have no details screen in the app yet. */
    override fun goToDetails(type: SearchResultType, id: Int, item: Any) {
        val activity = relatedContext ?: return
        if (item is Shop) ShopDetailsNavigator(activity).openDetailsOrShopPosts(item, listOf(item))
    }
}
