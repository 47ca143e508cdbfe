/*
 * Serializable form of ChangingDevice, holding a device's previous and current type.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.ChangingDevice
import net.grandcentrix.libupb.DeviceType
import java.io.Serializable

data class SerializableChangingDevice(
        val uid: String,
        val name: String,
        val prevType: DeviceType,
        val actualType: DeviceType,
        val room: SerializableRoom
) : Serializable {

    /**
     * Rebuilds the library object, converting the room back through toRoom.
     */
    fun toChangingDevice() = ChangingDevice(uid, name, prevType, actualType, room.toRoom())

}
