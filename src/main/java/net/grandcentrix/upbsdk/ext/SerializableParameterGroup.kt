/*
 * Serializable form of a libupb ParameterGroup. toParameterGroup converts each contained
 * parameter, in order, into a new ArrayList.
 */
package net.grandcentrix.upbsdk.ext

import java.io.Serializable
import java.util.ArrayList

import net.grandcentrix.libupb.ParameterGroup

data class SerializableParameterGroup(val localizationKey: String,
                                      val descriptionKey: String?,
                                      val parameters: List<SerializableParameter>) : Serializable {

    /**
     * descriptionKey may be null and is passed through as it is.
     */
    fun toParameterGroup(): ParameterGroup = ParameterGroup(localizationKey,
            descriptionKey,
            ArrayList(parameters.map { it.toParameter() }))
}
