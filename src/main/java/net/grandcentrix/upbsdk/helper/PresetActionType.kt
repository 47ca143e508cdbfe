package net.grandcentrix.upbsdk.helper

/**
 * Represents different types of actions associated with a preset.
 *
 * - `SAVE`: Represents the action of saving the preset.
 */
enum class PresetActionType {
    /**
     * Represents the SAVE action type.
     */
    SAVE
}
