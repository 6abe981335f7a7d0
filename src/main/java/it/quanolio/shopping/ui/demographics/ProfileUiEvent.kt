package it.quanolio.shopping.ui.demographics

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ProfileUiEvent : UiEvent {
    sealed class ValueChange : ProfileUiEvent() {
        /** The guest typed a new value for the field. */
        data class Demographics(val key: String, val value: String) : ValueChange()
    }
}
