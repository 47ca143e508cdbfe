/*
 * Extension helpers on ConfigurableDevice that read and rewrite its parameter tree (groups,
 * parameters, their sub groups and sub parameters), move parameters and schedule times to and from
 * a ConfigurationClone, build the preset list and count timer slots. The replace functions write
 * the new parameter into the device's existing lists and then wrap those lists in a new device
 * through the copy function here. cloneConfig and cloneTimer change the timers list of the
 * receiver's own scheduler before handing that scheduler to the new device.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.BackupConfiguration
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.ConfigurationPreset
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.Room
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.libupb.SchedulerConfiguration
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.helper.ConfigurationClone
import net.grandcentrix.upbsdk.helper.Preset
import net.grandcentrix.upbsdk.helper.PresetAction
import net.grandcentrix.upbsdk.helper.PresetActionType
import net.grandcentrix.upbsdk.helper.toPreset

/**
 * Uid given to the backup preset that createPresetList appends after the presets it is passed.
 */
const val PRESET_UID_OWN_PARAMETER_PROFILE = -1

/**
 * Covers only top-level parameters, not sub parameters; single() throws if two parameters share a
 * uid.
 */
val ConfigurableDevice.parameterMap: Map<ParameterId, Parameter>
    get() = parameters.flatMap { it.parameters }.groupBy { it.uid }.mapValues { it.value.single() }

fun ConfigurableDevice.replaceParameter(newParameter: Parameter): ConfigurableDevice {
    for ((i, g) in parameters.withIndex()) {
        for ((j, p) in g.parameters.withIndex()) {
            if (p.uid == newParameter.uid) {
                // apply returns the same list, so this assignment changes the group's list itself
                // rather than a new list.
                val newParameters = g.parameters.apply { this[j] = newParameter }
                val newGroup = g.copy(parameters = newParameters)

                val newGroups = parameters.apply { this[i] = newGroup }
                return this.copy(parameters = newGroups)
            }
        }
    }

    // No top-level parameter has this uid, so the search goes one level down into the sub groups.
    return replaceSubParameter(newParameter)
}

fun ConfigurableDevice.replaceSubParameter(newSubParameter: Parameter): ConfigurableDevice {
    for ((i, g) in parameters.withIndex()) {
        for ((j, parameter) in g.parameters.withIndex()) {
            for ((k, sg) in parameter.subGroups.withIndex()) {
                for ((l, sp) in sg.parameters.withIndex()) {

                    if (sp.uid == newSubParameter.uid) {
                        // As in replaceParameter, each apply writes into the existing list at its
                        // level before the enclosing objects are rebuilt around it.
                        val newSp = sg.parameters.apply { this[l] = newSubParameter }
                        val newSg = sg.copy(parameters = newSp)
                        val newSubGroup = parameter.subGroups.apply { this[k] = newSg }
                        val newParent = parameter.copy(subGroups = newSubGroup)
                        val parentGroupList = g.parameters.apply { this[j] = newParent }
                        val newGroup = g.copy(parameters = parentGroupList)
                        val newGroupList = parameters.apply { this[i] = newGroup }

                        return this.copy(parameters = newGroupList)
                    }
                }
            }
        }
    }

    // A uid found at no level gives back the receiver unchanged; nothing is thrown, unlike
    // findParameter.
    return this
}

fun ConfigurableDevice.findParameter(parameterId: ParameterId): Parameter {
    // A top-level hit is returned at once; a device with no groups skips the loop and goes
    // straight to the sub parameter search.
    parameters.forEach { group ->
        parameterMap[parameterId]?.let { return it }
    }

    return findSubParameter(parameterId)
}

private fun ConfigurableDevice.findSubParameter(parameterId: ParameterId): Parameter {
    parameters.forEach { group ->
        group.parameters.forEach { p ->
            p.subParameters[parameterId]?.let { return it }
        }
    }

    // Reached when neither the top-level map nor any parameter's subParameters holds the id.
    throw IllegalStateException("Parameter not found")
}

// Returns the sub groups of the parameter that holds a sub parameter with the given uid.
fun ConfigurableDevice.subGroups(uid: ParameterId): List<ParameterGroup> {
    // The first pass picks the group that contains the matching sub parameter; the second finds
    // the parent parameter within that group and returns all of its sub groups, or an empty list.
    parameters.find { g ->
        g.parameters.find { p ->
            p.subGroups.find { sg ->
                sg.parameters.find { sp ->
                    sp.uid == uid

                } != null

            } != null
        } != null
    }?.let { group ->
        return group.parameters.find { p ->
            p.subGroups.find { sg ->
                sg.parameters.find { sp ->
                    sp.uid == uid

                } != null
            } != null
        }?.subGroups ?: emptyList()
    }

    return emptyList()
}

fun ConfigurableDevice.cloneConfig(configurationClone: ConfigurationClone): ConfigurableDevice {
    // Clears the receiver's own scheduler timers, then adds back at most one group; a device with
    // no scheduler keeps null, and the clone's times are dropped.
    val scheduler = this.scheduler?.let { scheduler ->
        scheduler.timers.clear()

        if (configurationClone.scheduleTimes.isNotEmpty()) {
            // All times go into one group under the first time's weekdays, e.g. times A and B
            // become one group with A's weekdays holding [A, B].
            scheduler.timers.add(
                    ScheduleTimeGroup(configurationClone.scheduleTimes[0].weekdays,
                            configurationClone.scheduleTimes))
        }

        scheduler
    }

    return ConfigurableDevice(
            deviceUid, deviceMac, type, sensorType, name, room, passkey, uiPin, resetBondings,
            configurationClone.parameterGroups, scheduler, backup
    )
}

/**
 * Only the parameter groups come from the clone; the scheduler is kept as is.
 */
fun ConfigurableDevice.cloneParameter(configurationClone: ConfigurationClone): ConfigurableDevice {
    return ConfigurableDevice(
            deviceUid, deviceMac, type, sensorType, name, room, passkey, uiPin, resetBondings,
            configurationClone.parameterGroups, scheduler, backup
    )
}

fun ConfigurableDevice.cloneTimer(configurationClone: ConfigurationClone): ConfigurableDevice {
    // Unlike cloneConfig, existing timers stay and the clone's times are appended as one more
    // group.
    val scheduler = this.scheduler?.let { scheduler ->

        if (configurationClone.scheduleTimes.isNotEmpty()) {
            scheduler.timers.add(
                    ScheduleTimeGroup(configurationClone.scheduleTimes[0].weekdays,
                            configurationClone.scheduleTimes))
        }

        scheduler
    }

    return ConfigurableDevice(
            deviceUid, deviceMac, type, sensorType, name, room, passkey, uiPin, resetBondings,
            parameters, scheduler, backup
    )
}

/**
 * Flattens every timer group into one list of schedule times, or an empty list when there is no
 * scheduler, so group boundaries are lost.
 */
fun ConfigurableDevice.convertToConfigurationClone(): ConfigurationClone =
        ConfigurationClone(
                scheduler?.timers?.flatMap { it.scheduleTimes }?.toCollection(ArrayList()) ?: arrayListOf(),
                parameters
        )

/**
 * Mirrors the constructor's twelve arguments so callers change one field, as the replace functions
 * do with parameters.
 */
fun ConfigurableDevice.copy(
        deviceUid: String = this.deviceUid,
        deviceMac: String = this.deviceMac,
        type: DeviceType = this.type,
        sensorType: SensorType = this.sensorType,
        name: String = this.name,
        room: Room = this.room,
        passkey: String = this.passkey,
        uiPin: String = this.uiPin,
        resetBondings: Action? = this.resetBondings,
        parameters: ArrayList<ParameterGroup> = this.parameters,
        scheduler: SchedulerConfiguration? = this.scheduler,
        backup: BackupConfiguration? = this.backup): ConfigurableDevice =
        ConfigurableDevice(deviceUid, deviceMac, type, sensorType, name, room, passkey,
                uiPin, resetBondings, parameters, scheduler, backup)

/**
 * One SAVE action; timestamp and availability flag come from the device backup.
 */
private fun createBackupPreset(uid: Int, backup: BackupConfiguration): Preset =
        Preset(
                uid = uid,
                localizationKey = "preset_title_custom_profile_mode",
                descriptionKey = "preset_description_custom_profile_mode",
                timestamp = backup.timestamp,
                actions = listOf(PresetAction(true, PresetActionType.SAVE)),
                isBackupAvailable = backup.backupAvailable
        )

fun ConfigurableDevice.createPresetList(presets: List<ConfigurationPreset>): List<Preset> {

    // An empty input gives an empty list even when a backup exists.
    if (presets.isEmpty()) {
        return emptyList()
    }

    val presetList: MutableList<Preset> =
            presets.map(ConfigurationPreset::toPreset).toMutableList()

    backup?.let {
        // The backup preset goes last and only for these three sensor types with a non-null
        // backup.
        if (sensorType == SensorType.MOTION_DETECTOR_11 ||
                sensorType == SensorType.MOTION_DETECTOR_22 ||
                sensorType == SensorType.PRESENCE_DETECTOR) {
            val backupPreset = createBackupPreset(PRESET_UID_OWN_PARAMETER_PROFILE, it)
            presetList.add(backupPreset)
        }
    }

    return presetList.toList()
}

val ConfigurableDevice.maxNumberOfTimers: Int
    get() = scheduler?.maxTimers ?: 0

val ConfigurableDevice.openTimerSlots: Int
    get() {
        // Hidden times are not counted, e.g. max 8 with groups of 3 visible plus 1 hidden and 2
        // visible gives 8 - 5 = 3 open slots. Without a scheduler both values are 0, so the result
        // is 0.
        val existingTimers: Int = scheduler?.timers?.map { group ->
            group.scheduleTimes.filter { !it.hidden }
        }?.map { it.size }?.sum() ?: maxNumberOfTimers

        return maxNumberOfTimers - existingTimers
    }

fun ConfigurableDevice.isTimerCreationPossible(): Boolean {
    // No scheduler means no timer can be created.
    val existingTimers: Int = scheduler?.timers?.map { group ->
        group.scheduleTimes.filter { !it.hidden }
    }?.map { it.size }?.sum() ?: return false

    return existingTimers < maxNumberOfTimers
}
