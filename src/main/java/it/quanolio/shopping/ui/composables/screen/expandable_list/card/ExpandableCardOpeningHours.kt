/*
 * Builds an expandable card that lists opening hours from a CardConfigOpeningHours. The title,
 * subtitle, icon, open state and click callback go straight to ExpandableCard, and this function
 * neither keeps nor changes any of them. Inside, a column shows each hours string in turn, then an
 * optional note at the end. The first string gets the bold theme state colour. The others use
 * normal black with a small gap above each.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.mallColors

@ExperimentalMaterialApi
@Composable
fun ExpandableCardOpeningHours(cardConfig: CardConfigOpeningHours, clickAction: () -> Unit) {
    ExpandableCard(
        title = cardConfig.titleText,
        text = cardConfig.subtitleText,
        icon = cardConfig.iconRes,
        clickAction = clickAction,
        isOpened = cardConfig.isOpened,
        content = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The first entry is highlighted, the rest are listed below it
                cardConfig.openingHours.forEachIndexed{idx: Int, hours: String ->
                    if (idx == 0) {
                        Text(
                            text = hours,
                            color = mallColors.state,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        // The spacer sits inside the else branch, so no gap appears above the
                        // first entry. Three entries give two 2.dp spacers, placed before the
                        // second and third lines.
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = hours,
                            color = black,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
                // isBlank also treats a note of only whitespace as absent, so a note like "  "
                // draws neither the 32.dp spacer nor the text. If openingHours is empty, the
                // column holds only this note, or nothing at all.
                if(!cardConfig.note.isBlank()) {
                    Spacer(modifier = Modifier.height(32.dp))
                    Text(
                        text = cardConfig.note
                    )
                }
            }
        }
    )
}
