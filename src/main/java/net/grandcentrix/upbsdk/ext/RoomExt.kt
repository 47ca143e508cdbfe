/*
 * Converts a Room to SerializableRoom, taking localizationKey from defaultLocalizationKey.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.Room

fun Room.toSerializableRoom(): SerializableRoom {
    return SerializableRoom(
            uid = this.uid,
            isEditable = this.isEditable,
            localizationKey = this.defaultLocalizationKey,
            name = this.name
    )
}
