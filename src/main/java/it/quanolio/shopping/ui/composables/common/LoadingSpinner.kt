/*
 * Shows a Material circular progress indicator in the mall's action colour; the caller's modifier
 * sets its size and position.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import it.quanolio.shopping.ui.composables.theme.mallColors

@Composable
fun LoadingSpinner(modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier, color = mallColors.action)
}
