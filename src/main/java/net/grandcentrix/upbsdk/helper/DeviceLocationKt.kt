@file:JvmName("DeviceLocationKt")

package net.grandcentrix.upbsdk.helper

import java.util.Date

/**
 * Latitude for Kassel, Germany.
 */
const val LATITUDE_KASSEL: Double = 51.31634

/**
 * Longitude for Kassel, Germany.
 */
const val LONGITUDE_KASSEL: Double = 9.49295

val DeviceLocation.latitudeKassel: Double
    get() = LATITUDE_KASSEL

val DeviceLocation.longitudeKassel: Double
    get() = LONGITUDE_KASSEL

/**
 * Creates a DeviceLocation instance representing Kassel, Germany.
 *
 * @return A DeviceLocation instance representing Kassel.
 */
fun DeviceLocation.createKassel(): DeviceLocation {
    // Ignores the receiver's own values. Sunrise and sunset stay null.
    return DeviceLocation(
        latitude = this.latitudeKassel,
        longitude = this.longitudeKassel
    )
}

/**
 * Checks if the latitude and longitude of the device location are both non-zero.
 *
 * @return True if both latitude and longitude are non-zero, false otherwise.
 */
fun DeviceLocation.hasValidCoordinates(): Boolean {
    // Zero on either axis counts as unset, so a point on the equator or prime meridian also
    // returns false.
    return this.latitude != 0.0 && this.longitude != 0.0
}

/**
 * Checks if the latitude and longitude of the device location match the coordinates of Kassel, Germany.
 *
 * @return True if the latitude and longitude match Kassel, false otherwise.
 */
fun DeviceLocation.isKassel(): Boolean {
    // Exact double equality, so only values copied from the Kassel constants match.
    return this.latitude == this.latitudeKassel && this.longitude == this.longitudeKassel
}

// Function to get milliseconds from a Date object
private fun mapDateToMilli(date: Date?): Long {
    // A missing date becomes 0, the marker mapMilliToDate turns back into null.
    return date?.time ?: 0
}

// Function to get a Date object from a timestamp in milliseconds
internal fun Long.mapMilliToDate(): Date? {
    // A Date at exactly the epoch also reads back as null.
    return if (this == 0L)
        null
    else
        Date(this)
}

/**
 * Converts a DeviceLocation instance to a SerializableDeviceLocation instance.
 *
 * @return A SerializableDeviceLocation instance with the same properties as the original DeviceLocation.
 */
fun DeviceLocation.toSerializableDeviceLocation(): SerializableDeviceLocation {
    // Dates are stored as epoch milliseconds, with 0 for absent.
    return SerializableDeviceLocation(
            this.latitude,
            this.longitude,
            mapDateToMilli(this.nextSunrise),
            mapDateToMilli(this.nextSunset)
    )
}
