/*
 * Runs Android runtime permission requests through Activity Result launchers and reports the final
 * granted map to resultListener. startRequestingPermissions stores the list and launches the
 * system prompt. If any Permission.Required comes back denied, a dialog offers a retry, or it
 * offers the app settings screen when the system will no longer prompt. Returning from settings or
 * accepting the retry requests the same list again. Closing a dialog, or getting a result with no
 * denied required permission, reports the map and clears the list.
 */
package it.quanolio.shopping.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import it.quanolio.shopping.R

/**
 * Both launchers are registered while the object is built, so it must be created before the caller
 * reaches the STARTED state.
 */
class PermissionsDelegate(
    activityResultCaller: ActivityResultCaller,
    private val activity: Activity,
    private val resultListener: (Map<String, Boolean>) -> Unit,
) {
    /**
     * This is set only by startRequestingPermissions, and reading it before the first non-empty
     * request throws.
     */
    private lateinit var ongoingPermissionsRequests: List<Permission>

    private val openAppSettingsLauncher: ActivityResultLauncher<Intent> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The result code is ignored, and the same list is requested again to read whatever
            // the user changed in settings.
            restartPermissionsRequests()
        }

    private val requestPermissionsLauncher: ActivityResultLauncher<Array<String>> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            run {
                // The first denied required permission shows a rationale instead of reporting the result
                for (permissionEntry in result) {
                    // For a key that is not in the list this is null, and the Required check below
                    // is false for null.
                    val requestedPermission =
                        ongoingPermissionsRequests.find { it.key == permissionEntry.key }

                    val hasBeenGranted = permissionEntry.value

                    // A denied permission that is not Required is simply passed on to the
                    // listener.
                    if (!hasBeenGranted && requestedPermission is Permission.Required) {
                        // A false value after a denial means the system will not prompt again, so
                        // only the settings screen can grant it.
                        val shouldShowRationale =
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                permissionEntry.key,
                            )

                        if (shouldShowRationale) {
                            this.showRationale(requestedPermission.rationale, result)
                        } else {
                            this.showDeniedForeverRationale(
                                requestedPermission.deniedForeverRationale,
                                result,
                            )
                        }

                        // Returning here keeps ongoingPermissionsRequests, so a retry can reuse
                        // it.
                        return@registerForActivityResult
                    }
                }

                this.handlePermissionsRequestResult(result)
            }
        }

    private fun handlePermissionsRequestResult(permissions: Map<String, Boolean>) {
        resultListener(permissions)
        // Once this is empty, a later restart returns early and does not reach the listener.
        ongoingPermissionsRequests = listOf()
    }

    private fun openAppSettings() {
        // A package: URI opens this app's own details page in system settings.
        val intent =
            Intent(
                ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${activity.packageName}"),
            )

        openAppSettingsLauncher.launch(intent)
    }

    private fun showDeniedForeverRationale(
        rationale: Permission.Rationale,
        result: Map<String, Boolean>,
    ) {
        // Because the dialog cannot be cancelled, the user must press a button, and each button
        // either opens settings or reports the result.
        AlertDialog.Builder(activity)
            .setTitle(rationale.title)
            .setMessage(rationale.message)
            .setCancelable(false)
            .setPositiveButton(R.string.open_settings) { _, _ -> this.openAppSettings() }
            .setNegativeButton(R.string.close) { _, _ -> this.handlePermissionsRequestResult(result) }
            .show()
    }

    private fun showRationale(rationale: Permission.Rationale, result: Map<String, Boolean>) {
        // OK requests the whole list again; permissions that are already granted come back granted
        // without a new prompt.
        AlertDialog.Builder(activity)
            .setTitle(rationale.title)
            .setMessage(rationale.message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> this.restartPermissionsRequests() }
            .setNegativeButton(R.string.close) { _, _ -> this.handlePermissionsRequestResult(result) }
            .show()
    }

    fun startRequestingPermissions(permissionsToAsk: List<Permission>) {
        // An empty list never reaches resultListener, so the caller gets no callback.
        if (permissionsToAsk.isEmpty()) return

        ongoingPermissionsRequests = permissionsToAsk

        val permissionKeys = permissionsToAsk.map { it.key }.toTypedArray()

        requestPermissionsLauncher.launch(permissionKeys)
    }

    private fun restartPermissionsRequests() {
        this.startRequestingPermissions(ongoingPermissionsRequests)
    }
}
