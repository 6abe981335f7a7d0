package it.quanolio.shopping.ui.signup

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ServerTest
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.consent.ConsentDialogActivity
import it.quanolio.shopping.ui.signup.auth.AuthActivity
import it.quanolio.shopping.ui.signup.auth.AuthViewModel
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.analytics.AnalyticsService
import standin.server.StandInServer

/** Sign-in and sign-up from the More tab, and Facebook sign-in, against the server's users. */
class AuthTest : ServerTest() {

    /**
     * An empty compose rule launches nothing itself; the tests start their own activities, and its
     * node finders then reach the Compose content of the auth screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The auth screen, from a signed-out More tab, and its email sheet's choice. */
    private fun openEmailForm(choice: String): Pair<AuthActivity, SignInSignUpActivity?> {
        // The splash is only an entry point; the activity it starts next is the main screen, whose
        // More tab holds the sign-in button.
        val main = AppRun.next(AppRun.launch(SplashActivity::class.java).get()) as MainActivity
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_more
        AppRun.settle(200)
        main.findViewById<Button>(R.id.more_sign_in).performClick()
        val auth = AppRun.next(main) as AuthActivity
        compose.onNodeWithText("Continue with email").performClick()
        val sheet = ShadowDialog.getLatestDialog()
        (sheet.window!!.decorView.touchables.first { (it as? TextView)?.text == choice }).performClick()
        // The safe cast gives null when the choice starts another activity instead, as sign-up
        // does by asking for the terms first.
        return auth to (AppRun.next(auth) as? SignInSignUpActivity)
    }

    /**
     * The name is always set, to empty by default, so a form reused across calls never keeps the
     * previous call's name.
     */
    private fun SignInSignUpActivity.submit(email: String, password: String, name: String = ""): String {
        findViewById<EditText>(R.id.auth_name).setText(name)
        findViewById<EditText>(R.id.auth_email).setText(email)
        findViewById<EditText>(R.id.auth_password).setText(password)
        findViewById<Button>(R.id.auth_submit).performClick()
        AppRun.settle(200)
        // When the error view is hidden, takeIf gives null and null.toString() gives the string
        // "null", so a successful submit returns "null", not null.
        return findViewById<TextView>(R.id.auth_error).takeIf { it.isShown }?.text.toString()
    }

    @Test
    fun emailSignInWithTheServersUserOpensMainSignedInAndAWrongPasswordShowsTheError() {
        val (auth, form) = openEmailForm("Sign in with email")
        // The wrong password goes first, so the error and the still signed-out state are checked
        // before a success finishes the form.
        assertEquals("Wrong email or password", form!!.submit("anna@example.com", "wrong"))
        assertFalse(AuthFacade.isLoggedIn())

        form.submit("anna@example.com", "secret1")
        assertTrue(form.isFinishing)
        assertTrue(AuthFacade.isLoggedIn())
        // After the form finishes, the auth screen also finishes and opens the main screen.
        val main = AppRun.next(auth) as MainActivity
        assertTrue(auth.isFinishing)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_more
        AppRun.settle(200)
        // The More tab of a signed-in main screen shows the account's email among its texts.
        assertTrue("anna@example.com" in AppRun.texts(main.window.decorView))
    }

    @Test
    fun signUpAsksForTheTermsShowsTheServersValidationErrorsThenFollowsCategories() {
        val (auth, none) = openEmailForm("Sign up with email")
        // With sign-up, no form opens yet; the auth screen has asked for the terms first.
        assertEquals(null, none)
        val terms = shadowOf(auth).nextStartedActivityForResult
        assertEquals(ConsentDialogActivity::class.java.name, terms.intent.component!!.className)
        // Only an accepted terms result lets the auth screen go on to the form.
        shadowOf(auth).receiveResult(terms.intent, Activity.RESULT_OK, null)
        val form = AppRun.next(auth) as SignInSignUpActivity

        // The three failures come from different checks: no "@" in the email, a 3-character
        // password against the minimum of 6, and an email that the server already holds for
        // another user.
        assertEquals("Please enter a valid email", form.submit("carla", "secret3"))
        assertEquals("The password needs at least 6 characters", form.submit("carla@example.com", "abc"))
        assertEquals("Email already in use", form.submit("anna@example.com", "secret3"))
        assertFalse(AuthFacade.isLoggedIn())

        form.findViewById<CheckBox>(R.id.auth_share_data).isChecked = true
        // A delayed server reply means a fixed settle could end too early, so the wait below polls
        // until the sign_up event arrives.
        StandInServer.delayMillis = 30
        form.submit("carla@example.com", "secret3", "Carla")
        // A lambda rather than a value, so each call reads the events as they stand at that
        // moment.
        val signUps = { AnalyticsService.events.filter { it.first == "sign_up" }.map { it.second["guest_id"] } }
        AppRun.settle { signUps().isNotEmpty() }
        assertTrue(AuthFacade.isLoggedIn())
        val carla = StandInServer.state().getAsJsonArray("guests").last().asJsonObject
        assertEquals("carla@example.com" to "Carla", carla["email"].asString to carla["name"].asString)
        assertTrue(carla["allow_third_party_data"].asBoolean)
        // The tracked guest_id must be the id the server gave the new guest, which is the last one
        // in its list.
        assertEquals("a consenting sign-up reaches the trackers", listOf(carla["id"].asString), signUps())
        assertTrue(AppRun.next(auth) is FollowCategoriesActivity)
    }

    @Test
    fun termsAcceptedAfterTheAuthScreenRecomposedStillOpenTheSignUp() {
        val (auth, _) = openEmailForm("Sign up with email")
        val terms = shadowOf(auth).nextStartedActivityForResult
        // Finds the screen's view model in its store; single() fails unless there is exactly one
        // AuthViewModel.
        val model = auth.viewModelStore.keys().map { auth.viewModelStore[it] }.filterIsInstance<AuthViewModel>().single()
        (model.uiState as MutableStateFlow).update { it.copy(title = "Recomposed") }
        compose.onNodeWithText("Recomposed").assertExists()
        shadowOf(auth).receiveResult(terms.intent, Activity.RESULT_OK, null)
        // The result arrives after the recomposition and must still lead to the form.
        assertTrue(AppRun.next(auth) is SignInSignUpActivity)
    }

    @Test
    fun aSignUpWithoutDataSharingReachesNoTracker() {
        val (auth, _) = openEmailForm("Sign up with email")
        shadowOf(auth).receiveResult(shadowOf(auth).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        (AppRun.next(auth) as SignInSignUpActivity).submit("dora@example.com", "secret4", "Dora")
        assertTrue(AuthFacade.isLoggedIn())
        assertEquals(emptyList<Any>(), AnalyticsService.events.filter { it.first == "sign_up" })
    }

    @Test
    fun facebookSignInTurnsTheFacebookUsersTokenIntoASessionForTheirGuest() {
        // The second round signs the same Facebook user in again after a logout.
        repeat(2) {
            AuthFacade.logOut(object : NetworkCallbackListener {
                override fun requestComplete() {}
                override fun requestFailed(errorCode: Int) {}
            })
            val screen = AppRun.launch(FacebookLoginActivity::class.java).get()
            assertTrue(AppRun.settle { screen.isFinishing })
            assertTrue(AuthFacade.isLoggedIn())
        }
        val guests = StandInServer.state().getAsJsonArray("guests").map { it.asJsonObject }
        // FacebookSignIn's default user id is 10001; a single matching guest means the second
        // sign-in reused the guest from the first rather than creating another.
        assertEquals("one guest for the Facebook user", 1, guests.count { it["facebook_id"]?.asString == "10001" })
    }
}
