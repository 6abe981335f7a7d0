/*
 * Describes how the sign-in screen looks: its background, its text colours, its status icon colour
 * and its email button.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.Color
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * The icon is nullable, so a button may have only colours and no icon.
 */
data class SignInButtonConfig(val textColor: Color, val backgroundColor: Color, val icon: Drawable?)

/** How the sign-in screen looks. */
interface SignInScreenConfig {
    fun getBackground(): Drawable?
    fun getActionTextColor(): Int
    fun getPlainTextColor(): Int
    fun getStatusBarIconColor(): StatusbarConfig.StatusIconsColor
    fun getEmailButtonConfig(): SignInButtonConfig
}
