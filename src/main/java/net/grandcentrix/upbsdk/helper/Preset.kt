package net.grandcentrix.upbsdk.helper

import java.util.Date

/**
 * This data class represents a preset for devices which can be used to
 * quickly set configurations for devices.
 *
 * @property uid: The unique id of a preset.
 * @property localizationKey: The internal localized name of a preset.
 * @property descriptionKey: The internal localized description of a preset.
 * @property timestamp: The timestamp of the preset, may be null.
 * @property actions: List of actions defining allowed actions for this preset.
 */
data class Preset(
    val uid: Int,
    val localizationKey: String,
    val descriptionKey: String?,
    val timestamp: Date?,
    val actions: List<PresetAction>,
    val isBackupAvailable: Boolean = false)
