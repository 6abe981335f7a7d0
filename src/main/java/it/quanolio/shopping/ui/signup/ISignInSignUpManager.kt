/*
 * Declares the shared state of the sign-in and sign-up flow: the entered credentials and phone
 * details, plus the streams that carry its UI events.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.subjects.PublishSubject

import io.reactivex.Observable

import it.quanolio.shopping.ui.common.event.UiEvent

interface ISignInSignUpManager {

    /**
     * A PublishSubject passes on only the events emitted after a subscriber attaches; earlier ones
     * are not replayed.
     */
    val signInEvents: PublishSubject<UiEvent>

    fun onNextEvent(): Observable<SignUpEvent.OnNextEvent>

    var phoneNumber: String

    var lastDigitsOfThePhoneNumber: String

    /**
     * All are non-null strings; empty means unset.
     */
    var email: String

    var password: String

    var fbToken: String

    fun clear()
}
