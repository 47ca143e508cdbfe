/*
 * Converts a libupb ChangingDevice into a SerializableChangingDevice, including its room.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.ChangingDevice

fun ChangingDevice.toSerializableChangingDevice() = SerializableChangingDevice(
    uid,
    name,
    prevType,
    actualType,
    room.toSerializableRoom()
)
