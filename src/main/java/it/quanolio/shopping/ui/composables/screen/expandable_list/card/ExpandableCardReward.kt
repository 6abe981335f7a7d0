/*
 * Builds an expandable reward card from a CardConfigReward. The title, icon, open state and click
 * callback go to ExpandableCard, but unlike the opening-hours card no text argument is passed. The
 * expanded body is a column with the description text above an ItemCardView, which is built from
 * the nested rowRewardCardConfig. A preview function below builds one sample config to render the
 * card.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.common.ItemCardView
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.composables.theme.black

@ExperimentalMaterialApi
@Composable
fun ExpandableCardReward(cardConfig: CardConfigReward, clickAction: () -> Unit) {
    ExpandableCard(
        title = cardConfig.titleText,
        icon = cardConfig.iconRes,
        clickAction = clickAction,
        isOpened = cardConfig.isOpened,
        content = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = cardConfig.descriptionText,
                    color = black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400
                )
                // This 8.dp gap separates the description text from the reward item card below it.
                Spacer(modifier = Modifier.height(8.dp))
                // fillMaxWidth(0.6f) gives the item card 60% of the width the column offers, so a
                // 300.dp column yields a 180.dp card.
                ItemCardView(
                    modifier = Modifier.fillMaxWidth(0.6f),
                    rowRewardCardConfig = cardConfig.rowRewardCardConfig
                )
            }
        }
    )
}

@ExperimentalMaterialApi
@Composable
fun ExpandableCardRewardPreview() {
    // The sample sets isOpened to true and passes a click lambda that does nothing. The reward row
    // uses amount 2 and placeholder title and subtitle strings.
    ExpandableCardReward(
        CardConfigReward(
            iconRes = R.drawable.ic_question_mark,
            titleText = "Visit checkpoint #1",
            descriptionText = "The checkpoint can be found next to the entrance B",
            isOpened = true,
            rowRewardCardConfig = RowRewardCardConfig(
                amount = 2,
                titleText = "title",
                subtitleText = "subtitle",
                imagePath = "",
                deepLink = ""
            )
        ),
        clickAction = {  }
    )
}
