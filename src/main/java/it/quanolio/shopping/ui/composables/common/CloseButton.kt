/*
 * Draws a close button as an icon button that calls onClick, showing the close cross on a white
 * circle tinted with the theme's action color.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.composables.theme.white

@Composable
fun CloseButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    IconButton(
        modifier = modifier,
        onClick = onClick
    ) {
        Icon(
            modifier = Modifier
                .clip(CircleShape)
                .background(white)
                .padding(5.dp),
            painter = painterResource(id = R.drawable.close_cross),
            contentDescription = "Close",
            tint = mallColors.action,
        )
    }
}
