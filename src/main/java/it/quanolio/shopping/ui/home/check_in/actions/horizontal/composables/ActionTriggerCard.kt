/*
 * Draws one action as a fixed-width card: a bold two-line title next to an info icon, then a
 * full-width button labelled with the points text. The caller supplies both click lambdas and so
 * decides what the icon and the button do.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState

/** One action: its title with an info icon, and a button with the points it earns. */
@Composable
fun ActionTriggerCard(
    cardWidth: Dp,
    state: ActionTriggerItemState,
    buttonClickAction: () -> Unit,
    infoClickAction: () -> Unit,
) {
    // The card's width comes from cardWidth, not from its content.
    Card(modifier = Modifier.width(cardWidth), shape = RoundedCornerShape(8.dp), elevation = 2.dp) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The title takes weight 1f, so the icon keeps its 20 dp and the title fills the
            // remaining width.
            Row {
                // With minLines and maxLines both set to 2, every title is two lines tall: short
                // ones are padded and long ones end in an ellipsis, so cards of different titles
                // stay the same height.
                Text(
                    text = state.title,
                    modifier = Modifier.weight(1f),
                    color = black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    minLines = 2,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Only the 20 dp icon opens the info; the title itself isn't clickable.
                Icon(
                    painter = painterResource(R.drawable.ic_question_mark),
                    contentDescription = stringResource(R.string.actions_info),
                    modifier = Modifier.size(20.dp).clickable(onClick = infoClickAction),
                    tint = mallColors.action
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The button is always enabled, and the points text is its label.
            QuanolioButton(
                QuanolioButtonState.Enabled(buttonText = state.pointsText, onClick = buttonClickAction),
                Modifier.fillMaxWidth()
            )
        }
    }
}
