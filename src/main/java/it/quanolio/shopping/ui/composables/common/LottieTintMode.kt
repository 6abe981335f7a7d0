package it.quanolio.shopping.ui.composables.common

import androidx.compose.ui.graphics.Color

/**
 * How TintedLottieAnimation colours an animation: all of it, or only the named layers.
 */
sealed class LottieTintMode {
    data class Everything(val tintColor: Color) : LottieTintMode()

    class Layers(layers: List<LayersColorTint>) : LottieTintMode() {
        val layersColorTints = layers
    }

    class LayersColorTint(color: Color, val layerNames: List<String>) {
        val tintColor = color
    }
}
