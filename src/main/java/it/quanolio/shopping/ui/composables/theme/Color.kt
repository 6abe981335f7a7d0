package it.quanolio.shopping.ui.composables.theme

import androidx.compose.ui.graphics.Color
import it.quanolio.shopping.util.getKoinInstance

val black = Color(0xFF000000)
val white = Color(0xFFFFFFFF)
val medium = Color(0xFF757575)
val facebook = Color(0xFF1877F2)

/**
 * The mall's own colours: action for buttons, links and icons, state for highlights.
 */
class MallColors(
    val action: Color = Color(0xFF1565C0),
    val state: Color = Color(0xFF2E7D32),
)

/**
 * Looked up in Koin on every read; the app module declares the single MallColors.
 */
val mallColors: MallColors
    get() = getKoinInstance()
