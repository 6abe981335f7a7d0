package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

/** A vertical list as its visibility is logged: the screen it is shown on. */
data class VerticalListScreen(val screen: ScreenEnum)

sealed class AllListUiEvents : UiEvent {
    data class ItemClicked<out T>(val item: Loadable<T>) : AllListUiEvents()
}
