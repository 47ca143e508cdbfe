/*
 * Serializable form of a device location that stores sunrise and sunset as millisecond Longs.
 * toDeviceLocation passes the coordinates through unchanged and converts both times with
 * mapMilliToDate.
 */
package net.grandcentrix.upbsdk.helper

import java.io.Serializable

data class SerializableDeviceLocation(
        private val geoLatitude: Double,
        private val geoLongitude: Double,
        private val nextSunriseMilli: Long,
        private val nextSunsetMilli: Long
) : Serializable {
    fun toDeviceLocation() : DeviceLocation {
        return DeviceLocation(
                latitude = geoLatitude,
                longitude = geoLongitude,
                nextSunrise = nextSunriseMilli.mapMilliToDate(),
                nextSunset = nextSunsetMilli.mapMilliToDate()
        )
    }
}
