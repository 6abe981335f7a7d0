/*
 * Supplies the default sign-in screen styling: a gradient background, white text colours, light
 * status-bar icons and a white email button.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import it.quanolio.shopping.QuanolioApplication.Companion.appContext
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.composables.theme.white
import org.koin.core.component.KoinComponent

//TODO ideally we would like to avoid context specific dependencies, let's see how to mitigate this
open class DefaultSignInScreenConfig() : SignInScreenConfig, KoinComponent {
    /**
     * Each getter resolves its resources from the application context on every call, with no
     * caching. The class is open, so a subclass can override single getters.
     */
    override fun getBackground() =
        getDrawable(appContext, R.drawable.ab_gradient)
    override fun getActionTextColor() = getColor(appContext, R.color.white)
    override fun getPlainTextColor() = getColor(appContext, R.color.white)
    override fun getStatusBarIconColor() = StatusbarConfig.StatusIconsColor.LIGHT
    override fun getEmailButtonConfig() = SignInButtonConfig(white, mallColors.action, null)
}
