/*
 * Serializable form of a libupb ParameterEnumValue, which toParameterEnumValue converts back.
 */
package net.grandcentrix.upbsdk.ext

import java.io.Serializable
import java.util.ArrayList

import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ParameterId

data class SerializableParameterEnumValue(val localizationKey: String,
                                          val descriptionKey: String?,
                                          val value: Int,
                                          val associatedParameterIds: ArrayList<ParameterId>) : Serializable {

    /**
     * Unlike the other wrappers, this passes its own associatedParameterIds list instead of a new
     * ArrayList copy.
     */
    fun toParameterEnumValue() = ParameterEnumValue(localizationKey,
            descriptionKey,
            value,
            associatedParameterIds)
}
