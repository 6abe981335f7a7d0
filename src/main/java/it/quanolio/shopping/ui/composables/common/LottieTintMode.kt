package it.quanolio.shopping.ui.composables.common

import androidx.compose.ui.graphics.Color

/**
 * How TintedLottieAnimation colours an animation: all of it, or only the named layers.
 */
sealed class LottieTintMode {
    data class Everything(val tintColor: Color) : LottieTintMode()

    class Layers(val layers: List<LayersColorTint>) : LottieTintMode()

    class LayersColorTint(val tintColor: Color, val layerNames: List<String>)
}
