/*
 * Wraps content in a Material theme whose primary colour is the mall's action colour and secondary
 * its state colour.
 */
package it.quanolio.shopping.ui.composables.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

@Composable
fun QuanolioTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = mallColors.action,
            secondary = mallColors.state,
        ),
        content = content
    )
}
