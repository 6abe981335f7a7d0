/*
 * Draws one reward as a Material card: a full-width square image loaded through
 * ErrorHandlingImageComposable, then a padded column of text. All content comes from a
 * RowRewardCardConfig, and its nullable fields decide which lines appear, so the same layout
 * serves cards with or without a subtitle and points.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.composables.theme.medium
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

/**
 * A reward card: square image, then title (two lines at most), subtitle and amount in points.
 */
@Composable
fun ItemCardView(modifier: Modifier = Modifier, rowRewardCardConfig: RowRewardCardConfig) {
    Card(modifier = modifier, shape = RoundedCornerShape(8.dp), elevation = 2.dp) {
        Column {
            // A ratio of 1 at full width makes the image a square as wide as the card. While the
            // image loads, or when imagePath is null, a grey square of the same size holds the
            // space.
            ErrorHandlingImageComposable(
                modifier = Modifier.fillMaxWidth(),
                uri = rowRewardCardConfig.imagePath,
                resRatio = 1f
            )
            Column(modifier = Modifier.padding(8.dp)) {
                Text(
                    text = rowRewardCardConfig.titleText,
                    color = black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // When null this line is left out and the amount moves up; otherwise it keeps to
                // one line and is ellipsised.
                rowRewardCardConfig.subtitleText?.let {
                    Text(text = it, color = medium, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                rowRewardCardConfig.amount?.let {
                    // The number is followed by the word Plural.points gives for that same count.
                    Text(
                        text = "$it ${Plural.points(PluralType.Counted(it))}",
                        color = mallColors.state,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
