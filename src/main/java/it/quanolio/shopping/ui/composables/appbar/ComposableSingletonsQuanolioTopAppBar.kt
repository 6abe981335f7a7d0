package it.quanolio.shopping.ui.composables.appbar

import androidx.compose.runtime.Composable

/**
 * Object containing Compose functions.
 * For internal use only.
 */
internal object ComposableSingletonsQuanolioTopAppBarKt {
  // Empty composable content
  val lambda1: @Composable () -> Unit = {}
}
