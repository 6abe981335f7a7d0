/*
 * Shops and shop categories as the server sends them. A shop counts as active unless the JSON says
 * otherwise.
 */
package it.quanolio.shopping.api.model.shop

import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.api.model.media.Media

data class Shop(
    val id: Int = 0,
    val name: String = "",
    val description: String? = null,
    val logo: Media? = null,
    val location: String? = null,
    val directions: Media? = null,
    val active: Boolean = true,
    @SerializedName("category_ids") val categoryIds: List<Int> = emptyList(),
)

data class ShopCategory(
    val id: Int = 0,
    val name: String = "",
    val shops: List<Shop> = emptyList(),
) {
    /**
     * Computed again on each read; it keeps list order and drops shops whose active is false.
     */
    val activeShops: List<Shop> get() = shops.filter { it.active }
}
