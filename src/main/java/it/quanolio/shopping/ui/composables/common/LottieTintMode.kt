package it.quanolio.shopping.ui.composables.common

import androidx.compose.ui.graphics.Color

/**
 * How TintedLottieAnimation colours an animation: all of it, or only the named layers.
 */
sealed class LottieTintMode {
    data class Everything(val tintColor: Color) : LottieTintMode()

    data class Layers(val layersColorTints: List<LayersColorTint>) : LottieTintMode()

    data class LayersColorTint(val tintColor: Color, val layerNames: List<String>)
}
