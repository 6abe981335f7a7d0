// Stand-in for Facebook's sign-in service (the Facebook app or web dialog that the SDK's
// LoginManager opens; not reachable here): it plays the user's side only, a Facebook user who
// signs in and allows the app, and answers through the SDK's own callback with an AccessToken,
// as a finished login does. No network; it makes no key and checks no licence.
package standin.facebook

import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import java.util.Date
import java.util.UUID

object FacebookSignIn {
    /** The Facebook user id of whoever signs in next; null when the user cancels. */
    var userId: String? = "10001"

    /**
     * The token names its user, so the stand-in server can tell whose it is, as the mall's backend
     * asks Facebook.
     */
    fun logIn(permissions: Collection<String>, callback: FacebookCallback<LoginResult>) {
        val user = userId ?: return callback.onCancel()
        val token = AccessToken(
            "standin-fb-$user-${UUID.randomUUID()}", FacebookSdk.getApplicationId(), user, permissions,
            null, null, AccessTokenSource.CHROME_CUSTOM_TAB, null, Date(), null,
        )
        callback.onSuccess(LoginResult(token, null, permissions.toSet(), emptySet()))
    }
}
