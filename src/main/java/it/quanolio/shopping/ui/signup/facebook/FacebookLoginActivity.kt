/*
 * Starts a Facebook login as soon as the activity is first created, with this activity as the
 * callback. On success, the Facebook access token is kept on the shared sign-in manager and sent
 * to createFacebookSession through NoPhoneLoginHandler. A successful session clears the manager,
 * reports a sign-in (not a sign-up) on signInEvents, and finishes. Cancel, a Facebook error, or a
 * failed session request also finish the activity. The pending login request is disposed in
 * onDestroy.
 */
package it.quanolio.shopping.ui.signup.facebook

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.api.errors.networkError
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.NoPhoneLoginHandler
import it.quanolio.shopping.ui.signup.SignUpEvent
import org.koin.android.ext.android.inject
import standin.facebook.FacebookSignIn
import timber.log.Timber

/** Signs in with Facebook: the Facebook user's token becomes a session on the mall's server. */
class FacebookLoginActivity : AppCompatActivity(), FacebookCallback<LoginResult> {

    private val api: IQuanolioApi by inject()
    private val manager: ISignInSignUpManager by inject()
    /**
     * Holds the session request so onDestroy can dispose it.
     */
    private var login: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after a recreation such as a rotation, savedInstanceState is not
        // null and the login is not started a second time.
        if (savedInstanceState == null) FacebookSignIn.logIn(listOf("public_profile", "email"), this)
    }

    override fun onSuccess(result: LoginResult) {
        // The token is kept on the shared manager, and loginRequest reads it back from there when
        // it builds the request body.
        manager.fbToken = result.accessToken.token
        // The loading callbacks do nothing, because this activity shows no views of its own. An
        // error shows a long toast with the network error's message and then closes the activity.
        login = NoPhoneLoginHandler(
            showLoading = {},
            hideLoading = {},
            showError = {
                Toast.makeText(this, it.networkError.message, Toast.LENGTH_LONG).show()
                finish()
            },
            loginRequest = { api.createFacebookSession(mapOf("token" to manager.fbToken)) },
            onLoginSuccess = {
                manager.clear()
                manager.signInEvents.onNext(SignUpEvent.OnNextEvent(false))
                finish()
            },
        ).performLogin().subscribe()
    }

    /**
     * A cancelled Facebook login closes the activity without contacting the server.
     */
    override fun onCancel() = finish()

    /**
     * Logged, then the activity closes without a toast, unlike a failed session request.
     */
    override fun onError(error: FacebookException) {
        Timber.e(error)
        finish()
    }

    override fun onDestroy() {
        login?.dispose()
        super.onDestroy()
    }
}
