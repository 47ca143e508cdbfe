package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.Room

/**
 * isEditable is stored under the name editable.
 */
fun Room.toSerializableRoom(): SerializableRoom {
    return SerializableRoom(
            uid = this.uid,
            editable = this.isEditable,
            defaultLocalizationKey = this.defaultLocalizationKey,
            name = this.name
    )
}
