// Stand-in for the device's beacon radio (Bluetooth hardware and its scanning SDK, not available
// here): while the app scans, a run or a test says which beacon region the device entered.
package standin.beacon

object BeaconRadio {
    private var listener: ((regionId: String) -> Unit)? = null

    val isScanning: Boolean get() = listener != null

    fun startScanning(onRegionEntered: (regionId: String) -> Unit) {
        listener = onRegionEntered
    }

    fun stopScanning() {
        listener = null
    }

    /** The device came into range of the region's beacons; ignored while not scanning. */
    fun enterRegion(regionId: String) {
        listener?.invoke(regionId)
    }
}
