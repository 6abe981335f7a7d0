/*
 * Carries out the presenter's navigation requests against the activity held as relatedContext. It
 * opens search preset to shops, delegates shop opening to ShopDetailsNavigator along with the full
 * list, and finishes the screen.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRouting

import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.ui.search.SearchActivity

class FollowMoreShopsRouter : BaseRouting<Activity>(), FollowMoreShopsContract.Routing {

    override fun goToSearch() {
        Intent(relatedContext, SearchActivity::class.java)
            .putExtra("primary_search_type", "shops")
            .run {
                // Each action here is skipped when relatedContext is null.
                relatedContext?.startActivity(this)
            }
    }

    override fun openDetailsOrShopPosts(shop: Shop, allShopsToNavigate: List<Shop>) {
        relatedContext?.let {
            ShopDetailsNavigator(it).openDetailsOrShopPosts(shop, allShopsToNavigate)
        }
    }

    override fun finishActivity() {
        relatedContext?.finish()
    }
}
