package it.quanolio.shopping.api.model.checkin

import it.quanolio.shopping.api.model.guest.Action

/** What entering a beacon region earned. */
data class CheckInResponse(
    val title: String = "",
    val message: String = "",
    val action: Action = Action(),
)
