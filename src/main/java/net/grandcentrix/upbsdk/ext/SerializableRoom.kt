/*
 * Serializable form of a libupb Room. toRoom passes all four fields through unchanged, and name
 * may be null.
 */
package net.grandcentrix.upbsdk.ext

import java.io.Serializable

import net.grandcentrix.libupb.Room

data class SerializableRoom(val uid: String,
                            val isEditable: Boolean,
                            val localizationKey: String,
                            val name: String?) : Serializable {

    fun toRoom() = Room(uid,
            isEditable,
            localizationKey,
            name)
}
