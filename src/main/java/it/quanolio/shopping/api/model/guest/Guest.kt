/*
 * Guest data as the server sends it and Gson reads it: the account, its balance, tier, actions and
 * vouchers. Every property of each class has a default, so Kotlin makes a no-argument constructor
 * that Gson uses. A field missing from the JSON therefore keeps its default; for example,
 * anonymous stays true and vouchers stays null.
 */
package it.quanolio.shopping.api.model.guest

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.media.Media

data class Guest(
    val id: Int = 0,
    val name: String? = null,
    val email: String? = null,
    val anonymous: Boolean = true,
    val balance: Int = 0,
    val tier: Tier? = null,
    val actions: List<Action>? = null,
    val vouchers: List<Voucher>? = null,
    @SerializedName("allow_third_party_data") val allowThirdPartyData: Boolean = false,
    @SerializedName("mall_id") val mallId: Int? = null,
)

data class Tier(
    val id: Int = 0,
    val name: String = "",
    val description: String? = null,
    val progress: Int = 0,
    val threshold: Int = 0,
)

data class Action(
    val id: Int = 0,
    val title: String? = null,
    val value: Int = 0,
)

data class Voucher(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val type: String = "",
    val icon: String = "",
    val image: Media? = null,
    val expires: String? = null,
    val location: String? = null,
    val time: String? = null,
    val warning: String? = null,
) {
    /**
     * Every voucher gets the same drawable, and neither type nor icon is read.
     */
    @get:DrawableRes
    val iconDrawable: Int get() = R.drawable.ic_voucher
}
