package it.quanolio.shopping.ui.tiers.model

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

/** A tier of the mall's loyalty programme, with how to reach it and what it gives. */
data class TierData(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val threshold: Int = 0,
    @SerializedName("action_triggers") val actionTriggers: List<ActionTrigger> = emptyList(),
    val rewards: List<RowItem.Reward> = emptyList(),
)

data class TiersListModel(val id: Int, val name: String, @DrawableRes val icon: Int)
