/*
 * Lists what the follow-more-shops activity tells its presenter: lifecycle events with the row's
 * id and type, where only OnCreate also carries the title; dialog-button clicks; shop and follow
 * clicks with their shop; and the close and search buttons.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class FollowMoreShopsEvents : UiEvent {
    data class OnCreate(val rowId: Int, val rowTitle: String, val rowType: String) : FollowMoreShopsEvents()
    data class OnStop(val rowType: String, val rowId: Int) : FollowMoreShopsEvents()
    data class DialogButtonClicked(val dialogButtonType: DialogButtonType) : FollowMoreShopsEvents()
    data class ShopClicked(val shop: Shop) : FollowMoreShopsEvents()
    data class ShopFollowClicked(val shop: Shop) : FollowMoreShopsEvents()
    object CloseClicked : FollowMoreShopsEvents()
    object SearchClicked : FollowMoreShopsEvents()
}
