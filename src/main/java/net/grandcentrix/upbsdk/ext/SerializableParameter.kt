/*
 * Holds a libupb Parameter's data in a java.io.Serializable form and rebuilds the Parameter from
 * it. Enum values and sub-groups are serializable wrappers too, so converting one parameter
 * converts its whole nested tree.
 */
package net.grandcentrix.upbsdk.ext

import java.io.Serializable

import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.libupb.ParameterValue

/**
 * The parameter's value is stored as two flat fields, stringValue and intValue, which toParameter
 * combines into one ParameterValue.
 */
data class SerializableParameter(val uid: ParameterId,
                                 val deviceUid: String,
                                 val localizationKey: String,
                                 val type: ParameterType,
                                 val stringValue: String,
                                 val intValue: Int,
                                 val minValue: Int,
                                 val maxValue: Int,
                                 val stepSize: Int,
                                 val enumValues: List<SerializableParameterEnumValue>,
                                 val comboValues: List<String>,
                                 val subGroups: List<SerializableParameterGroup>,
                                 val summaryParameterIds: List<ParameterId>,
                                 val writeable: Boolean) : Serializable {

    /**
     * Each list is copied into a new ArrayList. Sub-groups recurse through toParameterGroup, which
     * calls toParameter on every child, so nesting depth sets recursion depth.
     */
    fun toParameter() = Parameter(uid,
            deviceUid,
            localizationKey,
            type,
            ParameterValue(stringValue, intValue),
            minValue,
            maxValue,
            stepSize,
            ArrayList(enumValues.map { it.toParameterEnumValue() }),
            ArrayList(comboValues),
            ArrayList(subGroups.map { it.toParameterGroup() }),
            ArrayList(summaryParameterIds),
            writeable)
}
