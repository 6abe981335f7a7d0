/*
 * Models the horizontal actions card as loading, failed, or loaded with a list of item states that
 * defaults to empty.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal

sealed interface HorizontalActionsCardState {
    object Loading : HorizontalActionsCardState
    object Error : HorizontalActionsCardState
    data class Success(
        val actionTriggersItems: List<ActionTriggerItemState> = emptyList(),
    ) : HorizontalActionsCardState
}
