package it.quanolio.shopping.api.model.rewards

import it.quanolio.shopping.api.model.guest.Guest

/** A redeemed reward's code, how long it is valid, and the guest after paying for it. */
data class RewardRedemption(
    val code: String = "",
    val timer: Int? = null,
    val message: String = "",
    val guest: Guest = Guest(),
)
