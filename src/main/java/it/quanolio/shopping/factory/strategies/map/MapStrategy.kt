package it.quanolio.shopping.factory.strategies.map

import android.content.Context
import androidx.fragment.app.Fragment

/** The mall map shown in the map tab. */
interface MapStrategy {
    val initialZoom: Float
    val requiresLocationPermission: Boolean
    val requiresBluetoothPermission: Boolean
    fun init(context: Context)
    fun getMap(context: Context): Fragment
}
