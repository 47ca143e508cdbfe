@file:JvmName("PresetKt")

package net.grandcentrix.upbsdk.helper

import net.grandcentrix.libupb.ConfigurationPreset

/**
 * Converts a [Preset] object into a [ConfigurationPreset] object.
 *
 * @return A [ConfigurationPreset] object based on the provided [Preset].
 */
fun Preset.toConfigurationPreset(): ConfigurationPreset {
    // Only uid and the two keys carry over. Timestamp, actions and backup flag are dropped.
    return ConfigurationPreset(
        this.uid,
        this.localizationKey,
        this.descriptionKey
    )
}

/**
 * Converts a [ConfigurationPreset] object into a [Preset] object, optionally with actions.
 *
 * @param actions A list of [PresetAction] objects to be included in the [Preset].
 * @return A [Preset] object based on the provided [ConfigurationPreset].
 */
fun ConfigurationPreset.toPreset(actions: List<PresetAction> = arrayListOf()): Preset {
    // Timestamp is always null, and isBackupAvailable takes its default of false.
    return Preset(
        this.uid,
        this.localizationKey,
        this.descriptionKey,
        null,
        actions
    )
}
