package it.quanolio.shopping.factory.strategies.parking

import androidx.annotation.StringRes
import it.quanolio.shopping.R

/** Parking shown in the app: the guest's car by its licence plate, and what parking costs. */
class ParkingInfoStrategy(val strings: Strings = Strings()) : ParkingStrategy {
    /** The parking screen's words. */
    data class Strings(@StringRes val title: Int = R.string.parking, @StringRes val empty: Int = R.string.parking_empty)

    override val titleRes get() = strings.title
    override fun shouldDisplayParkingButton() = true
    override fun isLoginProtected() = true
}
