/*
 * Shares one rotation-vector sensor subscription among any number of roll listeners. The sensor is
 * registered when the first listener arrives and released when the last one leaves. Each reading
 * is turned into a roll angle and pushed to every listener.
 */
package it.quanolio.shopping.sensor.rotation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

fun interface DeviceRollListener {
    /** The device's roll, in degrees. */
    fun onRollChange(roll: Double)
}

interface IDeviceRollMonitor {
    fun registerListener(listener: DeviceRollListener)
    fun unregisterListener(listener: DeviceRollListener)
}

/** Follows the device's rotation sensor and tells its listeners the roll. */
class DeviceRollMonitor(context: Context) : IDeviceRollMonitor, SensorEventListener {
    private val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val listeners = mutableSetOf<DeviceRollListener>()

    override fun registerListener(listener: DeviceRollListener) {
        if (listeners.isEmpty()) {
            // On a device without a rotation-vector sensor, nothing is registered and listeners
            // never receive a value.
            sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let { sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
        listeners += listener
    }

    override fun unregisterListener(listener: DeviceRollListener) {
        listeners -= listener
        if (listeners.isEmpty()) sensors.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val rotation = FloatArray(9)
        val orientation = FloatArray(3)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        // getOrientation fills azimuth, pitch and roll in radians, and index 2 is roll. So π/2
        // becomes 90.0, and values run from -180 to 180.
        val roll = Math.toDegrees(orientation[2].toDouble())
        listeners.forEach { it.onRollChange(roll) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
