/*
 * One form for both email sign-in and sign-up; the intent's screen extra picks the mode and
 * whether the name field is shown. On submit it stores the email, password and consent choices,
 * then lets NoPhoneLoginHandler run the request. Sign-up first creates the guest and then the
 * session; sign-in only creates the session. On success it clears the manager, reports the outcome
 * on signInEvents, and finishes. All requests go into one CompositeDisposable that is cleared in
 * onDestroy.
 */
package it.quanolio.shopping.ui.signup.holder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.networkError
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.NoPhoneLoginHandler
import it.quanolio.shopping.ui.signup.SignUpEvent
import org.koin.android.ext.android.inject

/**
 * Email sign-in, or sign-up (the same form with a name): either ends signed in, with the user's
 * newsletter and data-sharing choices kept for the login to apply.
 */
class SignInSignUpActivity : AppCompatActivity() {

    private val manager: ISignInSignUpManager by inject()
    private val storageManager: IStorageManager by inject()
    private val api: IQuanolioApi by inject()
    private val tracker: IAggregateTracker by inject()
    private val guestRepository: IGuestRepository by inject()
    private val disposables = CompositeDisposable()
    /**
     * Read from the intent on every access. It is true only when the extra equals SIGN_UP; a
     * missing or other value means sign-in.
     */
    private val signUp get() = intent.getStringExtra(SCREEN) == SIGN_UP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in_sign_up)
        // The same string is used for the form title and the submit button.
        val action = if (signUp) R.string.sign_up else R.string.sign_in
        findViewById<TextView>(R.id.auth_form_title).setText(action)
        // The name field is only visible in sign-up mode.
        findViewById<EditText>(R.id.auth_name).isVisible = signUp
        findViewById<TextView>(R.id.auth_submit).apply {
            setText(action)
            setOnClickListener { submit() }
        }
    }

    /**
     * The text of the EditText, with leading and trailing whitespace removed.
     */
    private fun text(@IdRes id: Int) = findViewById<EditText>(id).text.toString().trim()

    /** A choice is kept only when ticked, so signing in leaves the guest's earlier choice alone. */
    private fun keepChoice(key: String, @IdRes box: Int) =
        if (findViewById<CheckBox>(box).isChecked) storageManager.saveBoolean(key, true) else storageManager.clearKey(key)

    private fun submit() {
        manager.email = text(R.id.auth_email)
        // Unlike the email, the password is not trimmed, so leading and trailing spaces stay part
        // of it.
        manager.password = findViewById<EditText>(R.id.auth_password).text.toString()
        // Both choices are stored before the request, so they are already saved whatever the
        // outcome of the login.
        keepChoice("NEWSLETTER_CONSENT", R.id.auth_newsletter)
        keepChoice("OPT_IN_PREF", R.id.auth_share_data)
        // A blank name becomes null. In sign-in mode the name field is hidden, so this is normally
        // null.
        val credentials = SignUpCredentials(manager.email, manager.password, text(R.id.auth_name).ifEmpty { null })
        val error = findViewById<TextView>(R.id.auth_error)
        val loading = findViewById<View>(R.id.auth_loading)
        // Copied once, so the lambdas below use the mode the form was submitted in.
        val signedUp = signUp
        // A new submit clears the error and shows the spinner. For sign-up, flatMap subscribes to
        // the session request only after createGuest succeeds, so a failed guest creation never
        // creates a session. On success, signedUp tells listeners whether this was a sign-up. When
        // tracking restarts after a sign-up, the locally stored guest, if there is one, is
        // reported to the tracker.
        disposables.add(NoPhoneLoginHandler(
            showLoading = { error.isVisible = false; loading.isVisible = true },
            hideLoading = { loading.isVisible = false },
            showError = { error.text = it.networkError.message; error.isVisible = true },
            loginRequest = {
                val session = api.createSession(credentials)
                if (signedUp) api.createGuest(credentials).flatMap { session } else session
            },
            onLoginSuccess = {
                manager.clear()
                manager.signInEvents.onNext(SignUpEvent.OnNextEvent(signedUp))
                finish()
            },
            onTrackingRestarted = { if (signedUp) guestRepository.getLocalGuest()?.let(tracker::signup) },
        ).performLogin().subscribe())
    }

    override fun onDestroy() {
        // clear() disposes the pending requests; the container stays usable.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val SCREEN = "SCREEN"
        /**
         * Any other screen value, such as "signIn", opens the form in sign-in mode.
         */
        private const val SIGN_UP = "signUp"

        /** screen: "signIn" or "signUp". */
        fun newIntent(context: Context, screen: String): Intent =
            Intent(context, SignInSignUpActivity::class.java).putExtra(SCREEN, screen)
    }
}
