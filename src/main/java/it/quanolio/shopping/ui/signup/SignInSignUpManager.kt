/*
 * Keeps the sign-in and sign-up form values in memory and exposes one shared UI event stream.
 * clear resets every field to an empty string.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.ui.common.event.UiEvent

class SignInSignUpManager : ISignInSignUpManager {
    override var email: String = ""
    override var password: String = ""
    override var fbToken: String = ""
    override var phoneNumber: String = ""
    override var lastDigitsOfThePhoneNumber: String = ""

    /**
     * Being a PublishSubject, it delivers only the events emitted after a subscriber attaches,
     * with no replay.
     */
    override val signInEvents = PublishSubject.create<UiEvent>()

    override fun clear() {
        email = ""
        password = ""
        fbToken = ""
        phoneNumber = ""
        lastDigitsOfThePhoneNumber = ""
    }

    /**
     * Filters the shared stream so that callers receive only OnNextEvent items.
     */
    override fun onNextEvent(): Observable<SignUpEvent.OnNextEvent> =
        signInEvents.ofType(SignUpEvent.OnNextEvent::class.java)
}
