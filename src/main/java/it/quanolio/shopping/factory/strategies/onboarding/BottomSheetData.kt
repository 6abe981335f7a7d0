package it.quanolio.shopping.factory.strategies.onboarding

import androidx.annotation.IdRes
import androidx.annotation.StringRes

/** A bottom sheet that explains something and is closed with OK. */
data class ConfirmableBottomSheetData(@StringRes val titleRes: Int, @StringRes val textRes: Int)

/** A bottom sheet whose button switches the main screen to a tab. */
data class RedirectingBottomSheetData(
    @StringRes val titleRes: Int,
    @StringRes val textRes: Int,
    @StringRes val buttonRes: Int,
    @IdRes val targetTab: Int,
)
