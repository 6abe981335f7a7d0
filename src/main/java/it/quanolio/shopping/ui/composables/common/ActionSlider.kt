/*
 * Draws a pill-shaped track holding a centered label and a white round thumb. The thumb's position
 * is a remembered pixel offset that drag deltas move within the track. When a drag ends, the
 * offset decides between confirming and snapping back. A second remembered flag marks confirmation
 * and then turns off dragging and the arrow.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.composables.theme.medium
import it.quanolio.shopping.ui.composables.theme.white
import kotlin.math.roundToInt

/**
 * Slide-to-confirm: the round thumb has to be dragged to the end of the track. Released earlier,
 * it jumps back to the start. Once confirmed it stays at the end, its arrow gone, and
 * onSlideComplete has run once.
 */
@Composable
fun ActionSlider(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onSlideComplete: () -> Unit,
) {
    // Never reset here: once true, it stays true while this slider remains in composition.
    var confirmed by remember { mutableStateOf(false) }
    var offsetPx by remember { mutableFloatStateOf(0f) }
    // With 4dp of padding on each side, the track is 48 + 8 = 56dp tall.
    val thumbSize = 48.dp
    val padding = 4.dp

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(thumbSize + padding * 2)
            .clip(RoundedCornerShape(50))
            .background(if (enabled) mallColors.action else medium)
            .padding(padding),
        contentAlignment = Alignment.CenterStart
    ) {
        // maxWidth is measured inside the padding. For example, a 300dp inner width less the 48dp
        // thumb is 252dp, or 504px at density 2. The floor at 0 keeps the coerceIn range valid
        // when the track is narrower than the thumb.
        val maxOffsetPx = with(LocalDensity.current) { (maxWidth - thumbSize).toPx() }.coerceAtLeast(0f)
        // Each delta is clamped: with a maximum of 504px, an offset of 500 plus a delta of 20
        // stops at 504.
        val draggableState = rememberDraggableState { delta ->
            offsetPx = (offsetPx + delta).coerceIn(0f, maxOffsetPx)
        }
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            color = white,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // Declared after the label so it draws over it. Its offset lambda reads offsetPx at
        // placement, so dragging moves it without recomposing. Dragging is disabled once
        // confirmed, so onSlideComplete cannot run twice.
        Box(
            modifier = Modifier
                .offset { IntOffset(offsetPx.roundToInt(), 0) }
                .size(thumbSize)
                .clip(CircleShape)
                .background(white)
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Horizontal,
                    enabled = enabled && !confirmed,
                    onDragStopped = {
                        if (offsetPx >= maxOffsetPx) {
                            // Only a thumb at the very end gets here, a spot the clamp makes
                            // reachable. A thumb stopped at 503 of 504px takes the else branch
                            // instead.
                            confirmed = true
                            onSlideComplete()
                        } else {
                            // The jump back is immediate, with no animation.
                            offsetPx = 0f
                        }
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // Shows the arrow only while sliding is still possible.
            AnimatedVisibility(
                visible = enabled && !confirmed,
                content = ActionSliderContent.arrowIcon
            )
        }
    }
}
