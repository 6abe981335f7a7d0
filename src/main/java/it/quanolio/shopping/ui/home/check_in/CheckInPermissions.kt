/*
 * Answers whether location tracking can start by checking that fine location permission is
 * granted; the interface lets callers depend on this one check.
 */
package it.quanolio.shopping.ui.home.check_in

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Whether the device lets the app scan for the mall's beacons. */
interface ILocationPermissionsChecker {
    fun canStartLocationTracking(): Boolean
}

class LocationPermissionsChecker(private val context: Context) : ILocationPermissionsChecker {
    /**
     * Only fine location counts, so coarse location alone gives false.
     */
    override fun canStartLocationTracking() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
