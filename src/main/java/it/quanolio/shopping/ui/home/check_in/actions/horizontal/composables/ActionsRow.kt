/*
 * Renders action trigger item states as a horizontally scrolling row of fixed-width cards. Each
 * card's button and info clicks are reported by the item's position in the list, so callers can
 * resolve them against a list kept in the same order.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState

@Composable
fun ActionsRow(
    actionTriggerStates: List<ActionTriggerItemState>,
    buttonClickActionForIndex: (Int) -> Unit,
    infoClickActionForIndex: (Int) -> Unit,
) {
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // itemsIndexed supplies the position captured by both click lambdas, which is the index
        // the view model later looks up.
        itemsIndexed(actionTriggerStates) { index, item ->
            ActionTriggerCard(
                cardWidth = 148.dp,
                state = item,
                buttonClickAction = {
                    buttonClickActionForIndex(index)
                },
                infoClickAction = {
                    infoClickActionForIndex(index)
                },
            )
        }
    }
}
