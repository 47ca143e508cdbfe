package app.schedule.ui

import android.content.Context
import java.util.LinkedHashMap

/**
 * Implementation of [LocalizationService].
 */
class StringResolver(val context: Context) : LocalizationService {

    /**
     * Holds only resolved ids; unknown keys are looked up again on every call.
     */
    val cache = LinkedHashMap<String, Int>()

    /**
     * Localize [localizationKey] by looking up the string resource of that name and replacing
     * placeholders with args.
     * @param localizationKey name of the string resource
     * @param args placeholders in localization
     *
     * @return formatted localized string, or [localizationKey] if no resource is found
     */
    @Synchronized
    override fun localize(localizationKey: String, vararg args: Any): String {
        return cache[localizationKey]?.let { key ->
            context.getString(key, *args)
        } ?: run {
            // getIdentifier returns 0 when no resource exists; the key itself is then returned and
            // args are ignored.
            context.resources.getIdentifier(localizationKey, "string", context.packageName).takeIf { it != 0 }?.let { key ->
                cache[localizationKey] = key
                context.getString(key, *args)
            } ?: localizationKey
        }
    }
}
