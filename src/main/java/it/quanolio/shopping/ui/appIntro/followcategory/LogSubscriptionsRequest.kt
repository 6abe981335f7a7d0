/*
 * Gson body pairing a guest id with that guest's categories, held as one string.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import com.google.gson.annotations.SerializedName

data class LogSubscriptionsRequest(
    @SerializedName("categories") val subscribedCategories: String,
    @SerializedName("guest_id") val guestId: Int,
)
