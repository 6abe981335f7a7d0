/*
 * Provides a ready-made composable lambda, a dark gray forward arrow icon, that runs inside an
 * AnimatedVisibilityScope, so it can be passed where animated visibility content is expected.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** What ActionSlider draws on its thumb. */
internal object ActionSliderContent {
  val arrowIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowForward,
        contentDescription = "right arrow",
        tint = Color.DarkGray
      )
  }
}
