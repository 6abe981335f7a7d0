/*
 * The token and guest id that a sign-in returns, and the credentials sent to sign up or sign in.
 */
package it.quanolio.shopping.api.model.auth

import com.google.gson.annotations.SerializedName

data class Session(
    val token: String = "",
    @SerializedName("guest_id") val guestId: Int = 0,
)

data class SignUpCredentials(
    val email: String,
    val password: String,
    val name: String? = null,
)
