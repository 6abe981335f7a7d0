package it.quanolio.shopping.factory.strategies

import androidx.annotation.RawRes
import it.quanolio.shopping.R

/** Whether points that are about to expire are pointed out. */
interface PointExpiryStrategy

/** Whether a signed-in user is asked to complete the profile at start. */
interface UpgradeProfileStrategy {
    val shouldUpgrade: Boolean
}

/** The profile settings' options; no archive mode: no archive request. */
class ProfileSettingsStrategy(
    val customChangeEmail: CustomChangeEmail? = null,
    val requestDataArchiveMode: RequestDataArchiveMode? = RequestDataArchiveMode.AUTOMATIC,
)

/** The sound played when points are earned. */
interface SoundStrategy {
    @get:RawRes
    val earnedPointsSound: Int?
        get() = R.raw.earned_points
}

/** How a shop's details open. */
enum class ShopDetailStrategy { DIALOG, SCREEN }

/** How the shops tab lists the shops. */
enum class ShopListStrategy { SHOPS_ALPHABETICAL, CATEGORIES_COLLAPSED, CATEGORIES_EXPANDED }

/** The region whose tracking rules apply. */
data class TrackingRegion(val code: String) {
    companion object {
        fun createDefault() = TrackingRegion("EU")
    }
}
