package it.quanolio.shopping.ui.composables.common

import android.os.Parcelable
import it.quanolio.shopping.api.model.media.getMobileOrFallback
import it.quanolio.shopping.api.model.rows.RowItem
import kotlinx.parcelize.Parcelize

/**
 * What ItemCardView shows of a reward. A null amount or subtitle is left out of the card.
 */
@Parcelize
data class RowRewardCardConfig(
    val amount: Int?,
    val titleText: String,
    val subtitleText: String?,
    val imagePath: String?,
    val deepLink: String?,
    val id: Int = 0,
) : Parcelable {
    companion object {
        fun getTestData(
            id: Int,
            titleText: String = "Reward $id",
            subtitleText: String? = "Subtitle $id",
        ) = RowRewardCardConfig(
            amount = 10 * (id + 1),
            titleText = titleText,
            subtitleText = subtitleText,
            imagePath = null,
            deepLink = null,
            id = id,
        )
    }
}

/**
 * The reward's cost becomes the card's amount only when showAmount is true.
 */
fun RowItem.Reward.toRowItemCard(showAmount: Boolean) = RowRewardCardConfig(
    amount = if (showAmount) cost else null,
    titleText = title,
    subtitleText = description,
    imagePath = thumbnail.urls.getMobileOrFallback(),
    deepLink = null,
    id = id,
)
