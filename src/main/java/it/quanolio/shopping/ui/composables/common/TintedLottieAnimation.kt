/*
 * Plays a Lottie animation loaded from a raw resource and recolors it with color filters supplied
 * as dynamic properties. The tint mode chooses between one filter on every layer, matched by a
 * wildcard key path, and one filter for each listed layer group, each with its own color. The
 * loaded composition and these properties go to the animation composable, which fills its parent
 * when the caller passes no modifier.
 */
package it.quanolio.shopping.ui.composables.common

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.RawRes
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

@Suppress("LongMethod")
@Composable
fun TintedLottieAnimation(
    modifier: Modifier = Modifier,
    @RawRes animRawRes: Int,
    tintMode: LottieTintMode,
) {
    // The delegate yields null until the composition has loaded, and the animation draws nothing
    // until then.
    val lottieComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(animRawRes))

    val dynamicProperties =
        when (tintMode) {
            is LottieTintMode.Everything -> {
                // SRC_ATOP replaces the color of drawn pixels but keeps their alpha, so
                // transparent areas stay transparent; the single "**" key path matches every
                // content in the animation.
                rememberLottieDynamicProperties(
                    rememberLottieDynamicProperty(
                        property = LottieProperty.COLOR_FILTER,
                        keyPath = *arrayOf("**"),
                        callback = {
                            PorterDuffColorFilter(
                                tintMode.tintColor.toArgb(),
                                PorterDuff.Mode.SRC_ATOP,
                            )
                        },
                    ),
                )
            }
            is LottieTintMode.Layers -> {
                // Each group gets its own dynamic property whose key path is its layer names with
                // "**" appended, so the filter also reaches everything nested below; for example
                // names ["box", "lid"] give the path box, lid, **.
                rememberLottieDynamicProperties(
                    *tintMode.layers
                        .map { layersColorTint ->
                            rememberLottieDynamicProperty(
                                property = LottieProperty.COLOR_FILTER,
                                keyPath = *(layersColorTint.layerNames.toTypedArray() + "**"),
                                callback = {
                                    PorterDuffColorFilter(
                                        layersColorTint.tintColor.toArgb(),
                                        PorterDuff.Mode.SRC_ATOP,
                                    )
                                },
                            )
                        }
                        .toTypedArray(),
                )
            }
        }

    val shownModifier =
        when (modifier) {
            // Comparing with the Modifier companion detects the default empty modifier, and only
            // then is the animation stretched to fill its parent; any modifier the caller passes
            // is used unchanged.
            Modifier -> Modifier.fillMaxSize()
            else -> modifier
        }

    LottieAnimation(
        composition = lottieComposition,
        modifier = shownModifier,
        dynamicProperties = dynamicProperties,
    )
}
