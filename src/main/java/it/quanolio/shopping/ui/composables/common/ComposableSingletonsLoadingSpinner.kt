package it.quanolio.shopping.ui.composables.common

import androidx.compose.runtime.Composable

/**
 * Object containing Compose functions.
 * For internal use only.
 */
internal object ComposableSingletonsLoadingSpinnerKt {
  /**
   * This is one shared instance that calls LoadingSpinner with its default arguments.
   */
  val lambda1: @Composable () -> Unit = { LoadingSpinner() }
}
