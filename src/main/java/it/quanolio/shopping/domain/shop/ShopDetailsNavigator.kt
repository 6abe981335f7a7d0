package it.quanolio.shopping.domain.shop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.services.images.ImageHelper

/**
 * Opens a shop's details: a dialog with its logo, place and description and, as the app's shop
 * details strategy says, the find-shop button. The shop posts screen that
 * ShopDetailStrategy.SCREEN names (and that would page through allShopsToNavigate) is not part of
 * the app yet, so the dialog shows for either strategy.
 */
class ShopDetailsNavigator(private val context: Context) {

    fun openDetailsOrShopPosts(shop: Shop, allShopsToNavigate: List<Shop>): AlertDialog {
        val details = View.inflate(context, R.layout.dialog_shop_details, null)
        ImageHelper.loadImageWithCustomPlaceholder(shop.logo, ColorDrawable(Color.WHITE), details.findViewById(R.id.iv_shop_details_logo))
        details.findViewById<TextView>(R.id.tv_shop_details_location).text = shop.location
        details.findViewById<TextView>(R.id.tv_shop_details_description).text = shop.description
        val dialog = AlertDialog.Builder(context)
            .setTitle(shop.name)
            .setView(details)
            .setPositiveButton(R.string.close, null)
            .show()
        AppStrategiesFactory.getInstance().shopDetailsStrategy
            .setupFindShopButton(shop, details.findViewById(R.id.ll_find_shop)) { dialog.dismiss() }
        return dialog
    }
}
