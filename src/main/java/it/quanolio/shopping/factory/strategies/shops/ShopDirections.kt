/*
 * Sets up the find-shop row as a directions link. The row is hidden when the shop has no usable
 * directions. Otherwise a tap logs a DIRECTIONS event and opens ShopMapImmersiveActivity; the
 * onClick callback is ignored.
 */
package it.quanolio.shopping.factory.strategies.shops

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.ui.shops.ShopMapImmersiveActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class ShopDirections : ShopDetailsStrategy {
    override fun setupFindShopButton(shop: Shop, linearLayout: LinearLayout, onClick: () -> Unit) {
        // The row is hidden only when directions is null or the mobile URL is an empty string. A
        // null urls or a null mobile still leaves the row visible.
        if(shop.directions == null || shop.directions?.urls?.mobile?.isEmpty() == true) {
            linearLayout.visibility = View.GONE
            return
        }

        linearLayout.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.DIRECTIONS)
                with(linearLayout.context) {
                    val directionsIntent = Intent(this, ShopMapImmersiveActivity::class.java)
                    directionsIntent.putExtra("url", shop.directions?.urls?.original)
                    startActivity(directionsIntent)
                }
            }
        }
    }


}
