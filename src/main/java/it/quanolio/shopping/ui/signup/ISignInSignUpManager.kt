package it.quanolio.shopping.ui.signup

import e7.b

import io.reactivex.Observable

import it.quanolio.shopping.ui.common.event.UiEvent

interface ISignInSignUpManager {

    fun getSignInEvents(): b<UiEvent>

    fun onNextEvent(): Observable<SignUpEvent.OnNextEvent>

    fun getPhoneNumber(): String

    fun setPhoneNumber(phone: String)

    fun getLastDigitsOfThePhoneNumber(): String

    fun setLastDigitsOfThePhoneNumber(number: String)

    /**
     * Email and fb token may be null. Phone number and password are always returned as non-null
     * strings.
     */
    fun getEmail(): String?

    fun setEmail(email: String)

    fun getPassword(): String

    fun setPassword(password: String)

    fun getFbToken(): String?

    fun setFbToken(fbToken: String?)

    fun clear()
}
