package it.quanolio.shopping.ui.signup

import it.quanolio.shopping.ui.common.event.UiEvent

/** What the sign-in screens tell the auth screen. */
sealed class SignUpEvent : UiEvent {
    /** The user is signed in; signedUp when the guest was just created. */
    data class OnNextEvent(val signedUp: Boolean) : SignUpEvent()
}
