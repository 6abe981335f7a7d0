/*
 * Lists the demographics screen's UI events as a sealed class, so a when over them is checked for
 * exhaustiveness. The page-specific cases carry the field key, and SkipClicked also carries the
 * position of the page it was clicked on.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class DemographicsEvent : UiEvent {
    object OnCreateCalled : DemographicsEvent()
    data class TabSelected(val position: Int) : DemographicsEvent()
    data class NextClicked(val key: String) : DemographicsEvent()
    data class LastStepNextClicked(val key: String) : DemographicsEvent()
    data class SkipClicked(val key: String, val currentPosition: Int) : DemographicsEvent()
    object BackNavigationClicked : DemographicsEvent()
    object DialogSkipClicked : DemographicsEvent()
    object DialogCloseClicked : DemographicsEvent()
    object LogOutClicked : DemographicsEvent()
    object TryAgainClicked : DemographicsEvent()
}
