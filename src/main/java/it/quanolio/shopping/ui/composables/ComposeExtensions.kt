/*
 * Adds a modifier that paints a translucent color over the content when active, and returns the
 * receiver unchanged otherwise.
 */
package it.quanolio.shopping.ui.composables

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color

fun Modifier.drawOverlay(
    active: Boolean = true,
    color: Color = Color.White.copy(alpha = 0.5f)
) = if (active) {
    this then Modifier.drawWithContent {
        drawContent()
        drawRect(color)
    }
} else this
