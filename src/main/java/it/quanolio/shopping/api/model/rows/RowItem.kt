/*
 * The kinds of item that a content row carries, each a data class that Gson builds from the row's
 * raw JSON using the class its RowType names, plus Loadable, which marks a list entry as a
 * placeholder or as loaded data. Every property has a default, so a field missing from the JSON
 * keeps that default. Only the properties declared nullable can come back null this way.
 */
package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.api.model.media.Media
import it.quanolio.shopping.api.model.shop.Shop

/** An item of a content row; `type` names its kind on the wire. */
sealed class RowItem {
    /**
     * Every kind overrides it with the JSON's id, or 0 when the JSON has none.
     */
    abstract val id: Int

    /**
     * shopId is null when the post names no shop. thumbnail defaults to a 1 by 1 Media with no
     * URLs.
     */
    data class Post(
        override val id: Int = 0,
        val name: String = "",
        val author: String = "",
        val label: String = "",
        val expires: String = "",
        val description: String = "",
        val thumbnail: Media = Media(),
        @SerializedName("pricing_primary") val pricingPrimary: String = "",
        @SerializedName("pricing_secondary") val pricingSecondary: String = "",
        @SerializedName("shop_id") val shopId: Int? = null,
    ) : RowItem()

    data class Film(
        override val id: Int = 0,
        val title: String = "",
        val description: String = "",
        val thumbnail: Media? = null,
    ) : RowItem()

    data class Competition(
        override val id: Int = 0,
        val name: String = "",
        val description: String = "",
        val cost: Int = 0,
        val thumbnail: Media = Media(),
    ) : RowItem()

    data class Reward(
        override val id: Int = 0,
        val title: String = "",
        val description: String = "",
        val cost: Int = 0,
        val thumbnail: Media = Media(),
    ) : RowItem()

    data class Activity(
        override val id: Int = 0,
        val title: String = "",
        val description: String = "",
        val thumbnail: Media = Media(),
    ) : RowItem()

    /**
     * Here cost, expires, rewards and cantRedeemMessage are nullable, so a game may come without
     * any of them.
     */
    data class Game(
        override val id: Int = 0,
        val title: String = "",
        val description: String = "",
        val expires: String? = null,
        val cost: Int? = null,
        val thumbnail: Media = Media(),
        val rewards: List<Reward>? = null,
        @SerializedName("cant_redeem_message") val cantRedeemMessage: String? = null,
    ) : RowItem()

    /**
     * Carries whole Shop objects rather than ids, and an empty list when the JSON has none.
     */
    data class ExtraShops(
        override val id: Int = 0,
        val title: String = "",
        val shops: List<Shop> = emptyList(),
    ) : RowItem()
}

/** A list entry that is either still loading or holds its data. */
sealed class Loadable<out T> {
    /**
     * A plain class with no data, so each placeholder is its own instance and equals only itself.
     */
    class LoadingObject<out T> : Loadable<T>()
    /**
     * Compares by its data, so two entries holding equal data are equal.
     */
    data class Data<out T>(val data: T) : Loadable<T>()
}
