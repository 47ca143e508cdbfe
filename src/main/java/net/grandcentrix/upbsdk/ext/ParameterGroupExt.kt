/*
 * Copies a ParameterGroup with optional overrides, and converts it to SerializableParameterGroup
 * by converting each of its parameters.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup

fun ParameterGroup.copy(
        localizationKey: String = this.localizationKey,
        descriptionKey: String? = this.descriptionKey,
        parameters: ArrayList<Parameter> = this.parameters
): ParameterGroup = ParameterGroup(
        localizationKey,
        descriptionKey,
        parameters
)

/**
 * Each parameter conversion also converts that parameter's own sub-groups, so nested groups are
 * converted to any depth.
 */
fun ParameterGroup.toSerializableParameterGroup(): SerializableParameterGroup = SerializableParameterGroup(
        localizationKey = this.localizationKey,
        descriptionKey = this.descriptionKey,
        parameters = this.parameters.map { it.toSerializableParameter() }
)
