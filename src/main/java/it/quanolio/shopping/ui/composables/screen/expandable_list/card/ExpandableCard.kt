/*
 * Provides the shared expandable card: a clickable Material card with a header row and a body slot
 * that animates in and out. The card keeps no state of its own. The caller passes isOpened and
 * receives taps through clickAction, so a card opens only when the caller passes isOpened true on
 * a later composition. The arrow in the header turns with the same flag.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.composables.theme.medium

/**
 * A card with an icon, title, optional text and an arrow; a click anywhere on it calls
 * clickAction. The content is shown below the header only while isOpened, and the arrow then
 * points up.
 */
@ExperimentalMaterialApi
@Composable
fun ExpandableCard(
    title: String,
    text: String? = null,
    @DrawableRes icon: Int,
    clickAction: () -> Unit,
    isOpened: Boolean,
    content: @Composable () -> Unit = ExpandableCardContent.emptyContent,
) {
    // The clickable Card overload is experimental in Material, which is why this function and its
    // callers carry the opt-in annotation.
    Card(
        onClick = clickAction,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        elevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = mallColors.action
                )
                Spacer(modifier = Modifier.width(16.dp))
                // Weight 1 gives the title column all the space left in the row, which pushes the
                // arrow to the far end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = title, color = black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    if (text != null) {
                        Text(text = text, color = medium, fontSize = 14.sp)
                    }
                }
                // The arrow turns half a turn while the card is open, so one drawable serves both
                // states.
                Box(modifier = Modifier.rotate(if (isOpened) 180f else 0f)) {
                    ExpandableCardContent.dropdownArrowIcon()
                }
            }
            // The body expands in when isOpened turns true and collapses when it turns false. With
            // the default empty content, only the 16 dp top padding appears.
            AnimatedVisibility(visible = isOpened) {
                Column(modifier = Modifier.padding(top = 16.dp)) {
                    content()
                }
            }
        }
    }
}
