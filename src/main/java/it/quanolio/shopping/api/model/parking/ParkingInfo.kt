/*
 * A parking record. hasData is true only when licensePlate is non-null, whatever the other fields
 * hold.
 */
package it.quanolio.shopping.api.model.parking

import com.google.gson.annotations.SerializedName

data class ParkingInfo(
    @SerializedName("license_plate") val licensePlate: String? = null,
    val entered: String? = null,
    val duration: String? = null,
    val price: String? = null,
) {
    val hasData: Boolean get() = licensePlate != null
}
