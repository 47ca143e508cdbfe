package net.grandcentrix.upbsdk.helper

import java.util.Date

/**
 * Data class representing the location of a device.
 *
 * @property latitude The latitude coordinate of the device.
 * @property longitude The longitude coordinate of the device.
 * @property nextSunrise The date and time of the next sunrise at the device's location.
 * @property nextSunset The date and time of the next sunset at the device's location.
 */
data class DeviceLocation(
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val nextSunrise: Date? = null,
        val nextSunset: Date? = null
)
