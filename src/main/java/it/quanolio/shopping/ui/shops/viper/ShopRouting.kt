/*
 * Leaves the shops tab for a shop's details or for the search screen, and does nothing while no
 * activity is attached.
 */
package it.quanolio.shopping.ui.shops.viper

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.ui.search.SearchActivity

class ShopRouting : BaseRouting<Activity>(), ShopContract.Routing {
    override fun openShop(shop: Shop, shops: List<Shop>) {
        // The whole list goes along with the clicked shop.
        relatedContext?.let { ShopDetailsNavigator(it).openDetailsOrShopPosts(shop, shops) }
    }

    override fun startSearch() {
        // Search starts with the string "shops" as its primary_search_type extra.
        relatedContext?.let { it.startActivity(Intent(it, SearchActivity::class.java).putExtra("primary_search_type", "shops")) }
    }
}
