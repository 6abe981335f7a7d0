/*
 * The events that the shops tab sends on its uiEvents stream, from loading and clicks to dialog
 * buttons and view teardown.
 */
package it.quanolio.shopping.ui.shops.viper

import it.quanolio.shopping.api.model.shop.Shop
import it.quanolio.shopping.api.model.shop.ShopCategory
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ShopEvent : UiEvent {
    object LoadShops : ShopEvent()
    /**
     * Carries both the dialog and the button, so one handler serves every dialog type.
     */
    data class DialogButtonClicked(val dialogButtonType: DialogButtonType, val dialogType: DialogType) : ShopEvent()
    data class UpdateShopFollowStateEvent(val shop: Shop) : ShopEvent()
    /** shopsSubscribed: how many of the category's active shops are followed. */
    data class UpdateCategoryFollowStateEvent(val shopCategory: ShopCategory, val shopsSubscribed: Int) : ShopEvent()
    object StartSearchEvent : ShopEvent()
    data class ShopClickUiEvent(val shop: Shop) : ShopEvent()
    /**
     * isExpanded is the category's state after the toggle.
     */
    data class ExpandCategoryEvent(val shopCategory: ShopCategory, val isExpanded: Boolean) : ShopEvent()
    object IntroShopsSubscribedEvent : ShopEvent()
    object ShopFollowSkipEvent : ShopEvent()
    /**
     * hasExpandedItems is read before anything changes, so true means the click collapses
     * everything.
     */
    data class ToggleExpansionForList(val hasExpandedItems: Boolean) : ShopEvent()
    object OnDestroyView : ShopEvent()
}
