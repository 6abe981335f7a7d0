package it.quanolio.shopping.ui.home.check_in.actions

/** Something the guest can do to earn points. */
data class ActionTrigger(
    val id: Int = 0,
    val title: String = "",
    val description: String = "",
    val points: Int = 0,
)
