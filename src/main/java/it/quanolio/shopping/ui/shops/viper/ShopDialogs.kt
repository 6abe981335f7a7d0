/*
 * The shops tab's two dialog types: a load failure and a shop-opening failure.
 */
package it.quanolio.shopping.ui.shops.viper

import it.quanolio.shopping.domain.common.model.DialogType

enum class ShopDialogs : DialogType { LOAD_ERROR, OPEN_SHOP_ERROR }
