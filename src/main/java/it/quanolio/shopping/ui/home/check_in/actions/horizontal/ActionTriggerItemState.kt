package it.quanolio.shopping.ui.home.check_in.actions.horizontal

/** What one card of the actions row shows. */
data class ActionTriggerItemState(
    val title: String,
    val pointsText: String,
)
