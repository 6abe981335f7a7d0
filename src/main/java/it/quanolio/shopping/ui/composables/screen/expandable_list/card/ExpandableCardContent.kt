/*
 * Shared slot contents for expandable cards: a themed dropdown arrow icon and a content lambda
 * that draws nothing.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.theme.mallColors

internal object ExpandableCardContent {
    /**
     * The arrow is a fixed 25 dp and is tinted with the theme's action colour.
     */
    val dropdownArrowIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_arrow),
            contentDescription = "Dropdown arrow",
            modifier = Modifier.size(25.dp),
            tint = mallColors.action
        )
    }

    /**
     * A no-op body for a card slot that should render nothing.
     */
    val emptyContent: @Composable () -> Unit = {}
}
