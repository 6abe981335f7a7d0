package it.quanolio.shopping.factory.strategies.auth

import android.content.Context
import android.os.Parcelable
import androidx.compose.ui.graphics.Color

/** The ways to sign in that the auth screen offers, in order. */
interface AuthStrategy {
    val methods: List<AuthMethod>
}

sealed class AuthMethod {
    /** A third-party sign-in with its own button. */
    data class Custom(val customAuth: CustomAuth) : AuthMethod()

    /** Email sign-in and sign-up, offered together. */
    object EmailBoth : AuthMethod()
    object EmailSignIn : AuthMethod()
    object EmailSignUp : AuthMethod()
}

/** A third-party sign-in: its button's look, and the screen that runs it. */
interface CustomAuth : Parcelable {
    val backgroundColor: Color
    val textColor: Color
    val title: String
    fun startLoginModule(context: Context)
}
