/*
 * Builds toast data for an update status and message, then hands it to the toast manager of the
 * host activity. Subclasses get both showUpdateToast overloads. The resource overload resolves the
 * text and delegates to the string overload. The string overload picks one of three private
 * builders by type, then requires the activity to be a QuanolioToastActivity before showing.
 */
package it.quanolio.shopping.ui.more.settings

import androidx.annotation.StringRes
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.QuanolioToastActivity
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData
import com.mateuszkoslacz.moviper.base.view.BaseMvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class ToastViperFragment<ViewType : MvpView>
    : BaseMvpFragment<ViewType>(), UpdateToastView {

    override fun showUpdateToast(type: UpdateToastType, @StringRes messageRes: Int) {
        // Resolving the resource needs the fragment to be attached, so this fails before any toast
        // data is built when it is detached.
        showUpdateToast(type, getString(messageRes))
    }

    override fun showUpdateToast(type: UpdateToastType, message: String) {
        // Used as an expression without else, so every UpdateToastType value needs a branch here.
        val toast = when (type) {
            UpdateToastType.UPDATING -> showUpdatingToast(message)
            UpdateToastType.SUCCESS -> showUpdateSuccessToast(message)
            UpdateToastType.ERROR -> showUpdateErrorToast(message)
        }
        // Throws IllegalArgumentException when the host is not an QuanolioToastActivity, and also
        // when activity is null after detach. The toast data is already built by then but is never
        // shown.
        require(activity is QuanolioToastActivity) { "Parent activity is not an instance of QuanolioToastActivity." }
        // The cast cannot fail after the require above; the toast goes through the activity's
        // quanolioToastManager.
        with(activity as QuanolioToastActivity) { quanolioToastManager.show(toast) }
    }

    /**
     * Unlike the success and error toasts, this one has no icon, shows loading and is made
     * infinite.
     */
    private fun showUpdatingToast(message: String): QuanolioToastData {
        return QuanolioToastData.ToastDataBuilder()
            .setMessage(message)
            .setLoading(true)
            .makeInfinite()
            .setLeftBackgroundColor(R.color.toast_loading)
            .build()
    }

    private fun showUpdateSuccessToast(message: String): QuanolioToastData {
        return QuanolioToastData.ToastDataBuilder()
            .setMessage(message)
            .setIcon(R.drawable.checkin_no_circle)
            .setLeftBackgroundColor(R.color.toast_success)
            .build()
    }

    private fun showUpdateErrorToast(message: String): QuanolioToastData {
        return QuanolioToastData.ToastDataBuilder()
            .setMessage(message)
            .setIcon(R.drawable.error_toast)
            .setLeftBackgroundColor(R.color.red)
            .build()
    }

}
