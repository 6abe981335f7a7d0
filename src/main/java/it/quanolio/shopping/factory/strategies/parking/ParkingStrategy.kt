package it.quanolio.shopping.factory.strategies.parking

import androidx.annotation.StringRes
import it.quanolio.shopping.api.model.organization.Organization

/** The mall's parking service, if any. */
interface ParkingStrategy {
    @get:StringRes
    val titleRes: Int
    fun shouldDisplayParkingButton(): Boolean
    fun isLoginProtected(): Boolean
}

/** Parking shown as the organization's parking page; hidden when the mall has none. */
class WebParking(@StringRes override val titleRes: Int, private val organization: Organization?) : ParkingStrategy {
    val url: String? get() = organization?.parkingUrl
    override fun shouldDisplayParkingButton() = url != null
    override fun isLoginProtected() = true
}
