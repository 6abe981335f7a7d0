package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import com.google.android.gms.maps.model.LatLng
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

/**
 * One card of the expandable list; isOpened tells whether its body is shown.
 */
sealed class CardConfig

data class CardConfigSimpleText(
    val iconRes: Int,
    val titleText: String,
    val descriptionText: String,
    val isOpened: Boolean,
) : CardConfig()

data class CardConfigOpeningHours(
    val iconRes: Int,
    val titleText: String,
    val subtitleText: String,
    val openingHours: List<String>,
    val note: String,
    val isOpened: Boolean,
) : CardConfig()

data class CardConfigMap(
    val iconRes: Int,
    val titleText: String,
    val mallLocation: LatLng,
    val mallAddress: String,
    val isOpened: Boolean,
) : CardConfig()

data class CardConfigReward(
    val iconRes: Int,
    val titleText: String,
    val descriptionText: String,
    val isOpened: Boolean,
    val rowRewardCardConfig: RowRewardCardConfig,
) : CardConfig()
