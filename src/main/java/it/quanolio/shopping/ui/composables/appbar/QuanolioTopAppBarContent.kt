/*
 * Holds one shared no-op composable for app-bar slots left empty.
 */
package it.quanolio.shopping.ui.composables.appbar

import androidx.compose.runtime.Composable

internal object QuanolioTopAppBarContent {
  // Empty composable content
  val emptyContent: @Composable () -> Unit = {}
}
