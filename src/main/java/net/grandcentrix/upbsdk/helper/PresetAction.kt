package net.grandcentrix.upbsdk.helper

/**
 * This data class represents actions of a preset.
 * Enabled defines if the specific action is allowed.
 * Type defines for which action this data class is representing.
 *
 * @property enabled: Represents if the action is allowed.
 * @property type: The specific type defines what action is affected.
 */
data class PresetAction(
    val enabled: Boolean,
    val type: PresetActionType)
