/*
 * Draws a pill-shaped button whose look and behaviour come only from a QuanolioButtonState. An
 * Enabled state brings its own brush, text colour and click handler. A Disabled state carries only
 * the text, is drawn grey and ignores taps.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.composables.theme.medium
import it.quanolio.shopping.ui.composables.theme.white

/**
 * The type is sealed, so QuanolioButton only has to tell Enabled from Disabled.
 */
sealed class QuanolioButtonState {
    abstract val buttonText: String

    /**
     * The default background is the mall's action colour, read when the state is built.
     */
    data class Enabled(
        override val buttonText: String,
        val backgroundBrush: Brush = SolidColor(mallColors.action),
        val textColor: Color = white,
        val onClick: () -> Unit,
    ) : QuanolioButtonState()

    data class Disabled(override val buttonText: String) : QuanolioButtonState()
}

@Composable
fun QuanolioButton(buttonState: QuanolioButtonState, modifier: Modifier = Modifier) {
    // A disabled button is grey and has no click handler.
    val enabled = buttonState as? QuanolioButtonState.Enabled
    // The order of the modifiers matters. clip comes before background and clickable, so both the
    // fill and the ripple follow the rounded shape. padding comes after clickable, so the whole 48
    // dp area reacts to a tap. A 24 dp corner on a 48 dp height gives fully round ends.
    Box(
        modifier = modifier
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(enabled?.backgroundBrush ?: SolidColor(medium))
            .clickable(enabled = enabled != null, role = Role.Button) { enabled?.onClick?.invoke() }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // On a disabled button the text is white on the grey fill.
        Text(
            text = buttonState.buttonText,
            color = enabled?.textColor ?: white,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
