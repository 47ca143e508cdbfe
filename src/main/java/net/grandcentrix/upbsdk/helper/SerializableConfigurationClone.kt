/*
 * Serializable holder of schedule times and parameter groups. toConfigurationClone converts each
 * element with its own converter, keeps list order and wraps the results in new ArrayLists to
 * build a ConfigurationClone.
 */
package net.grandcentrix.upbsdk.helper

import java.io.Serializable
import net.grandcentrix.upbsdk.ext.SerializableParameterGroup
import net.grandcentrix.upbsdk.ext.SerializableScheduleTime

data class SerializableConfigurationClone(
        val scheduleTimes : List<SerializableScheduleTime>,
        val parameterGroups : List<SerializableParameterGroup>
) : Serializable {

    /**
     * An empty list gives an empty ArrayList, not null.
     */
    fun toConfigurationClone() : ConfigurationClone {
        return ConfigurationClone(
                scheduleTimes = ArrayList(scheduleTimes.map { serializableScheduleTime -> serializableScheduleTime.toScheduleTime() }),
                parameterGroups = ArrayList(parameterGroups.map { serializableParameterGroup -> serializableParameterGroup.toParameterGroup() })
                )
    }
}
