/*
 * Routes profile settings actions from the attached Activity: the change-email, password and
 * data-sharing routes push a fragment onto the back stack, while the archive request opens a mail
 * composer. Each route reads relatedContext first and does nothing while it is null, and the
 * fragment routes also do nothing unless that context is a MainActivity.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRouting
import org.koin.core.component.KoinComponent

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.settings.update.data.DataSharingFragment
import it.quanolio.shopping.ui.more.settings.update.password.PasswordUpdateFragment
import it.quanolio.shopping.util.EmailIntent

class ProfileButtonsRouting : BaseRouting<Activity>(), ProfileButtonsContract.Routing, KoinComponent {

    override fun goToChangeEmail() {
        relatedContext?.let { activity ->
            if(activity is MainActivity) {
                // The screen comes from the profile settings strategy. When no custom change-email
                // screen is configured, nothing opens.
                val changeEmailFragment = AppStrategiesFactory.getInstance().profileSettings.customChangeEmail?.createFragment?.invoke()
                changeEmailFragment?.let { activity.addFragmentToBackStack(it) }
            }
        }
    }

    override fun goToChangePassword() {
        relatedContext?.let { activity ->
            if(activity is MainActivity) {
                activity.addFragmentToBackStack(PasswordUpdateFragment())
            }
        }
    }

    override fun goToDataSharing() {
        relatedContext?.let { activity ->
            if(activity is MainActivity) {
                activity.addFragmentToBackStack(DataSharingFragment())
            }
        }
    }

    override fun goToRequestArchive(orgName: String) {
        relatedContext?.let { ctx ->
            val mailSubject = String.format(ctx.getString(R.string.request_archive_mail_subject), orgName)
            val mailBody = ctx.getString(R.string.request_archive_mail_body)

            // Only a context is needed here, so this route works from any Activity, not only
            // MainActivity.
            EmailIntent.dispatchMailIntent(ctx, mailSubject, mailBody)
        }
    }
}
