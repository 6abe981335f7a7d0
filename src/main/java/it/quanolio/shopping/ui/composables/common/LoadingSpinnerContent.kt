/*
 * Exposes the default LoadingSpinner as a composable lambda for passing as slot content.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.runtime.Composable

internal object LoadingSpinnerContent {
  val defaultSpinner: @Composable () -> Unit = { LoadingSpinner() }
}
