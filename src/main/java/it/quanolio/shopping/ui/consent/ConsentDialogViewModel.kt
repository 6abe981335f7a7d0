/*
 * Holds the consent dialog's state and turns its buttons into navigation events. The state pairs
 * the dialog info with one on/off flag per toggle, matched by position. Accept is allowed only
 * while every required toggle is on. Accepting calls the consent use case, then navigates.
 */
package it.quanolio.shopping.ui.consent

import it.quanolio.shopping.api.model.consent.ConsentDialogInfo
import it.quanolio.shopping.domain.common.usecase.IConsentUseCase
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.ui.navigation.ScreenDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Example: a required toggle that is on and an optional one that is off give an active button.
 * With no toggles at all, the button is always active.
 */
data class ConsentDialogState(val consentDialogInfo: ConsentDialogInfo, val toggledOn: List<Boolean>) {
    /** Accept is enabled while every required toggle is on. */
    val acceptButtonActive: Boolean
        get() = consentDialogInfo.toggles.withIndex().all { (index, toggle) -> !toggle.required || toggledOn[index] }
}

sealed class ConsentDialogDestinations : ScreenDestination {
    object AcceptDestination : ConsentDialogDestinations()
    object CancelDestination : ConsentDialogDestinations()
    data class BrowserDestination(val url: String) : ConsentDialogDestinations()
}

class ConsentDialogViewModel(
    info: ConsentDialogInfo?,
    private val consentUseCase: IConsentUseCase,
) : NavigationViewModel<ConsentDialogDestinations>() {

    /**
     * When info is missing, a default ConsentDialogInfo is used, so the state is never built from
     * null.
     */
    private val info = info ?: ConsentDialogInfo()
    private val _uiState = MutableStateFlow(ConsentDialogState(this.info, this.info.toggles.map { it.turnedOn }))
    val uiState: StateFlow<ConsentDialogState> = _uiState.asStateFlow()

    /**
     * The list is copied and one position replaced inside update, so collectors receive a new
     * state object.
     */
    fun onToggleSwitched(toggle: ConsentDialogInfo.Toggle, index: Int, isChecked: Boolean) =
        _uiState.update { state -> state.copy(toggledOn = state.toggledOn.toMutableList().also { it[index] = isChecked }) }

    /** The consent is sent; the screen closes without waiting for it. */
    fun acceptClicked() {
        // Accept taps are ignored while a required toggle is off, even if the button is tapped.
        if (!uiState.value.acceptButtonActive) return
        consentUseCase()
        emitNavigationEvent(ConsentDialogDestinations.AcceptDestination)
    }

    fun cancelClicked() = emitNavigationEvent(ConsentDialogDestinations.CancelDestination)

    fun openUrl(title: String, url: String) = emitNavigationEvent(ConsentDialogDestinations.BrowserDestination(url))
}
