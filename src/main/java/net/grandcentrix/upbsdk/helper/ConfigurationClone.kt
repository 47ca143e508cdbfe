/*
 * Bundles libupb schedule times and parameter groups, each defaulting to an empty mutable list.
 */
package net.grandcentrix.upbsdk.helper

import java.util.ArrayList

import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ScheduleTime

data class ConfigurationClone(
        val scheduleTimes: ArrayList<ScheduleTime> = arrayListOf(),
        val parameterGroups: ArrayList<ParameterGroup> = arrayListOf()
)
