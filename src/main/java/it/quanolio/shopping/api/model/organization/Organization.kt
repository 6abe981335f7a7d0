package it.quanolio.shopping.api.model.organization

import com.google.gson.annotations.SerializedName

/** The mall that the app shows. */
data class Organization(
    val id: Int = 0,
    val name: String = "",
    val address: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerializedName("map_url") val mapUrl: String? = null,
    @SerializedName("parking_url") val parkingUrl: String? = null,
)
