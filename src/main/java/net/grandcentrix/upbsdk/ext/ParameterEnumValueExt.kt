/*
 * Builds a ParameterEnumValue with any fields overridden, and maps one field for field to
 * SerializableParameterEnumValue. Defaults reuse this instance's own values, including the same
 * associatedParameterIds list object.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ParameterId

fun ParameterEnumValue.copy(
        localizationKey: String = this.localizationKey,
        descriptionKey: String? = this.descriptionKey,
        value: Int = this.value,
        associatedParameterIds: ArrayList<ParameterId> = this.associatedParameterIds
): ParameterEnumValue = ParameterEnumValue(
        localizationKey,
        descriptionKey,
        value,
        associatedParameterIds
)

fun ParameterEnumValue.toSerializableParameterEnumValue(): SerializableParameterEnumValue = SerializableParameterEnumValue(
        localizationKey = this.localizationKey,
        descriptionKey = this.descriptionKey,
        value = this.value,
        associatedParameterIds = this.associatedParameterIds
)
