/*
 * Shows a fixed dialog that explains points and rewards. Its OK button has no listener, so tapping
 * it only closes the dialog.
 */
package it.quanolio.shopping.ui.rewards

import android.content.Context
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.R

/** How points and rewards work. */
fun showPointsAndRewardsInfo(context: Context) {
    AlertDialog.Builder(context)
        .setTitle(R.string.points_rewards_title)
        .setMessage(R.string.points_rewards_info)
        .setPositiveButton(R.string.ok, null)
        .show()
}
