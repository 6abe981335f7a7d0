package it.quanolio.shopping.ui.shops.viper

import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryItem

/** The categories that have active shops, as list rows. */
class ShopCategoryMapper {
    operator fun invoke(categories: List<ShopCategory>): List<CategoryItem> =
        categories.filter { it.activeShops.isNotEmpty() }.map(::CategoryItem)
}
