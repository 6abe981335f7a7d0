/*
 * A started game: its HTML, its base URL, and the guest that the server returns with it.
 */
package it.quanolio.shopping.api.model.game

import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.api.model.guest.Guest

data class StartGameResponse(
    val html: String = "",
    @SerializedName("base_url") val baseUrl: String = "",
    val guest: Guest = Guest(),
)
