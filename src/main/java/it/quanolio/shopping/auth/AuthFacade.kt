/*
 * Keeps the session token in private preferences and acts on it. AuthInterceptor reads the token
 * on each request. newSession stores a token and marks a first-login step pending, and
 * attemptFirstLoginAction runs that step once. logOut clears local data once the server session
 * has ended or is unknown to the server. AuthFacadeAdapter wraps the object for injection and
 * restarts the app after logout. Koin must be started first, since prefs gets its Context from
 * Koin.
 */
package it.quanolio.shopping.auth

import android.content.Context
import android.content.Intent
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.services.content.NetworkCallbackListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import retrofit2.HttpException
import java.net.HttpURLConnection

/** The signed-in session, kept on the device. */
object AuthFacade : KoinComponent {

    /**
     * Fetched on each access. Android returns the same preferences object for a given name within
     * a process, so writes show up in later reads.
     */
    private val prefs get() = get<Context>().getSharedPreferences("quanolio_auth", Context.MODE_PRIVATE)

    @JvmStatic
    val token: String?
        get() = prefs.getString(TOKEN, null)

    @JvmStatic
    fun isLoggedIn(): Boolean = token != null

    @JvmStatic
    fun newSession(session: Session) {
        // apply saves in the background but updates memory at once, so isLoggedIn is true right
        // after this call.
        prefs.edit().putString(TOKEN, session.token).putBoolean(FIRST_LOGIN_PENDING, true).apply()
    }

    /** After a new session, once: the guest's followed shops are sent to the server in full. */
    @JvmStatic
    fun attemptFirstLoginAction(context: Context) {
        if (!prefs.getBoolean(FIRST_LOGIN_PENDING, false)) return
        // The flag is removed before the sync starts, so a failed sync is not retried by a later
        // call.
        prefs.edit().remove(FIRST_LOGIN_PENDING).apply()
        get<IShopSubscriptionsManager>().syncSubscriptions(force = true)
    }

    /**
     * Ends the session on the server, then forgets it and the cached guest data on the device. A
     * session the server no longer knows (401) counts as ended.
     */
    @JvmStatic
    fun logOut(listener: NetworkCallbackListener) {
        val clearLocal = {
            prefs.edit().clear().apply()
            get<ICacheManager>().clearCacheByTags(*KeyTag.values())
        }
        // With no token there is no server session to end, so the listener succeeds at once, on
        // the calling thread.
        if (!isLoggedIn()) {
            clearLocal()
            listener.requestComplete()
            return
        }
        // Nothing moves the result back from the io scheduler, so the listener runs on a
        // background thread.
        get<IQuanolioApi>().deleteSession()
            .subscribeOn(Schedulers.io())
            .subscribe({
                clearLocal()
                listener.requestComplete()
            }) { error: Throwable ->
                val code = (error as? HttpException)?.code() ?: -1
                // Errors that are not HTTP, such as no connection, give -1. Any failure other than
                // 401 keeps the session; for example, a 500 passes 500 to requestFailed.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    clearLocal()
                    listener.requestComplete()
                } else {
                    listener.requestFailed(code)
                }
            }
    }

    private const val TOKEN = "session_token"
    private const val FIRST_LOGIN_PENDING = "first_login_pending"
}

interface IAuthFacadeAdapter {
    val isLoggedIn: Boolean
    fun attemptFirstLoginAction(context: Context)
    fun logOutAndRestart()
}

/** AuthFacade for injection; a restart opens the app's launcher screen on a new task. */
class AuthFacadeAdapter(private val context: Context) : IAuthFacadeAdapter {
    override val isLoggedIn: Boolean get() = AuthFacade.isLoggedIn()

    override fun attemptFirstLoginAction(context: Context) = AuthFacade.attemptFirstLoginAction(context)

    /**
     * The restart happens after either outcome, because requestFailed calls requestComplete. The
     * app therefore restarts even when the server session could not be ended and the token was
     * kept.
     */
    override fun logOutAndRestart() = AuthFacade.logOut(object : NetworkCallbackListener {
        override fun requestComplete() {
            // Nothing opens when the package has no launch intent. NEW_TASK is needed to start
            // from a non-activity context, and CLEAR_TASK drops the old screens.
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }

        override fun requestFailed(errorCode: Int) = requestComplete()
    })
}
