/*
 * Hosts the Compose auth screen. It builds an AuthViewModel for the screen type passed in the
 * intent, and on finish reports to the caller whether the user ended up signed in. Callers should
 * build the intent with createIntent so the view model gets the right type.
 */
package it.quanolio.shopping.ui.signup.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.util.widgets.UIUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** The sign-in and sign-up choices of the app's auth strategy. */
class AuthActivity : AppCompatActivity() {

    /**
     * Koin creates the view model lazily, on first access in setContent, with the screen type
     * taken from the intent extra. A missing extra, or one that is not an AuthScreenType, falls
     * back to Start.
     */
    private val viewModel: AuthViewModel by viewModel {
        parametersOf(intent.getSerializableExtra(SCREEN_TYPE) as? AuthScreenType ?: AuthScreenType.Start)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the status bar icon colour from the sign-in screen config before the content is
        // drawn.
        UIUtils.setStatusIconsColor(AppStrategiesFactory.getInstance().signInScreenConfig.getStatusBarIconColor(), window)
        setContent { QuanolioTheme { AuthComposable(viewModel) } }
    }

    /** A screen that opened this one for a result learns whether the user signed in. */
    override fun finish() {
        // When the user is not signed in, no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (AuthFacade.isLoggedIn()) setResult(RESULT_OK)
        super.finish()
    }

    companion object {
        private const val SCREEN_TYPE = "AUTH_SCREEN_TYPE"

        /**
         * AuthScreenType is Serializable, so the Serializable putExtra overload is used. The value
         * is read back under the same SCREEN_TYPE key when the view model is created.
         */
        fun createIntent(context: Context, type: AuthScreenType): Intent =
            Intent(context, AuthActivity::class.java).putExtra(SCREEN_TYPE, type)
    }
}
