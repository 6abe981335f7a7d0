package it.quanolio.shopping.ui.more.settings

import androidx.annotation.StringRes

enum class UpdateToastType { UPDATING, SUCCESS, ERROR }

/** A view that reports the progress of a profile update with a toast. */
interface UpdateToastView {
    fun showUpdateToast(type: UpdateToastType, @StringRes messageRes: Int)
    fun showUpdateToast(type: UpdateToastType, message: String)
}
