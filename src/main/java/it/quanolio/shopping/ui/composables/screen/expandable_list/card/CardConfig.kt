/*
 * Describes the cards of the expandable list as parcelable data, so a whole list can travel inside
 * an Intent extra. Each subclass holds an icon resource, a title, its own body data and whether
 * the card is open.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import kotlinx.parcelize.Parcelize

/**
 * One card of the expandable list; isOpened tells whether its body is shown.
 */
sealed class CardConfig : Parcelable

@Parcelize
data class CardConfigSimpleText(
    val iconRes: Int,
    val titleText: String,
    val descriptionText: String,
    val isOpened: Boolean,
) : CardConfig()

/**
 * openingHours holds one ready-made line per day, and note holds all the day notes joined with
 * line breaks.
 */
@Parcelize
data class CardConfigOpeningHours(
    val iconRes: Int,
    val titleText: String,
    val subtitleText: String,
    val openingHours: List<String>,
    val note: String,
    val isOpened: Boolean,
) : CardConfig()

@Parcelize
data class CardConfigMap(
    val iconRes: Int,
    val titleText: String,
    val mallLocation: LatLng,
    val mallAddress: String,
    val isOpened: Boolean,
) : CardConfig()

@Parcelize
data class CardConfigReward(
    val iconRes: Int,
    val titleText: String,
    val descriptionText: String,
    val isOpened: Boolean,
    val rowRewardCardConfig: RowRewardCardConfig,
) : CardConfig()
