/*
 * Shows the find-shop row and sets its click handler. Each tap logs a MAP shop-detail event, then
 * runs the caller's onClick. This strategy never hides the row.
 */
package it.quanolio.shopping.factory.strategies.shops

import android.view.View
import android.widget.LinearLayout
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class MapsPeopleShopMap : ShopDetailsStrategy {
    override fun setupFindShopButton(shop: Shop, linearLayout: LinearLayout, onClick: () -> Unit) {
        linearLayout.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.MAP)
                onClick.invoke()
            }
        }
    }
}
