/*
 * Contract that lets each implementation decide whether the find-shop row is visible and what a
 * tap on it does.
 */
package it.quanolio.shopping.factory.strategies.shops

import android.widget.LinearLayout
import it.quanolio.shopping.api.model.shop.Shop

interface ShopDetailsStrategy {
    fun setupFindShopButton(shop: Shop, linearLayout: LinearLayout, onClick: () -> Unit)
}
