/*
 * Requests fine location from an activity, but only when the build needs it and it is not yet
 * granted.
 */
package it.quanolio.shopping.factory.strategies.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The permissions the home tab asks for. */
class PermissionStrategy(private val requiresLocationPermission: Boolean) {
    fun askHomeTabPermissionsAndIgnoreResponse(activity: Activity) {
        val location = Manifest.permission.ACCESS_FINE_LOCATION
        if (requiresLocationPermission && ContextCompat.checkSelfPermission(activity, location) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is used and no result is handled here, so the user's answer has no
            // effect on this class.
            ActivityCompat.requestPermissions(activity, arrayOf(location), 0)
        }
    }
}
