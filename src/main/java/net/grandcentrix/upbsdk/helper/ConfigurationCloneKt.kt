/*
 * Converts a ConfigurationClone into a SerializableConfigurationClone by mapping each schedule
 * time and parameter group through its serializable extension, keeping list order.
 */
@file:JvmName("ConfigurationCloneKt")

package net.grandcentrix.upbsdk.helper

import net.grandcentrix.upbsdk.ext.SerializableParameterGroup
import net.grandcentrix.upbsdk.ext.SerializableScheduleTime
import net.grandcentrix.upbsdk.ext.toSerializableParameterGroup
import net.grandcentrix.upbsdk.ext.toSerializableScheduleTime

fun ConfigurationClone.toSerializableConfigurationClone(): SerializableConfigurationClone {
    val times = arrayListOf<SerializableScheduleTime>()
    this.scheduleTimes.forEach {
        times.add(it.toSerializableScheduleTime())
    }

    val groups = arrayListOf<SerializableParameterGroup>()
    this.parameterGroups.forEach {
        groups.add(it.toSerializableParameterGroup())
    }

    // Times are passed first and groups second, and empty source lists give empty serializable
    // lists.
    return SerializableConfigurationClone(times, groups)
}
