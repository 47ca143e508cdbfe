package app.schedule.ui

/**
 * Turns the SDK's localization keys into text.
 */
interface LocalizationService {
    fun localize(localizationKey: String, vararg args: Any): String

    fun getString(localizationKey: String, vararg args: Any): String = localize(localizationKey, *args)
}
