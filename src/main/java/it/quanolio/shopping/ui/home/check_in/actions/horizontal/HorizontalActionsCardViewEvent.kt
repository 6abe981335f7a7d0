/*
 * Lists the clicks from the horizontal actions card. Item and info clicks carry the row index and
 * the screen the card sits on.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import it.quanolio.shopping.util.events.AnalyticsEvent

sealed interface HorizontalActionsCardViewEvent {
    object TryAgainClicked : HorizontalActionsCardViewEvent
    data class ItemClicked(val itemIndex: Int, val screen: AnalyticsEvent.ScreenEnum) : HorizontalActionsCardViewEvent
    data class InfoClicked(val itemIndex: Int, val screen: AnalyticsEvent.ScreenEnum) : HorizontalActionsCardViewEvent
}
