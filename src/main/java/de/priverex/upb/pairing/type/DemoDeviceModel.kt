/*
 * Pairs a device type with a sensor type, compared by value.
 */
package de.priverex.upb.pairing.type

import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType

data class DemoDeviceModel(val deviceType: DeviceType, val sensorType: SensorType)
