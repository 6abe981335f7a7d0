package it.quanolio.shopping.api.model.rows

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/** A content row as the server sends it: its items are read by the row's type. */
data class Row(
    val id: Int = 0,
    val title: String = "",
    val type: RowType? = null,
    @SerializedName("items") private val rawItems: JsonArray = JsonArray(),
) {
    /** The items of a type the app knows; none for an unknown type. */
    val items: List<RowItem>
        get() = type?.let { type -> rawItems.map { Gson().fromJson(it, type.itemClass) } }.orEmpty()
}

enum class RowType(val itemClass: Class<out RowItem>) {
    @SerializedName("posts") POSTS(RowItem.Post::class.java),
    @SerializedName("films") FILMS(RowItem.Film::class.java),
    @SerializedName("competitions") COMPETITIONS(RowItem.Competition::class.java),
    @SerializedName("games") GAMES(RowItem.Game::class.java),
    @SerializedName("rewards") REWARDS(RowItem.Reward::class.java),
    @SerializedName("activities") ACTIVITIES(RowItem.Activity::class.java),
    @SerializedName("extra_shops") EXTRA_SHOPS(RowItem.ExtraShops::class.java),
}

/** The item's name or title, whichever its kind has. */
val RowItem.heading: String
    get() = when (this) {
        is RowItem.Post -> name
        is RowItem.Competition -> name
        is RowItem.Film -> title
        is RowItem.Reward -> title
        is RowItem.Activity -> title
        is RowItem.Game -> title
        is RowItem.ExtraShops -> title
    }
