package app.resources

import java.util.Locale

/**
 * Gives a presenter's build the texts and the locale of the screen it builds for.
 */
interface ResourceContext {
    fun currentLocale(): Locale

    /**
     * The string resource [id], formatted with [format] when given.
     */
    fun localize(id: Any, vararg format: Any): String

    fun getString(resId: Int, vararg args: Any): String = localize(resId, *args)

    fun formatString(resId: Int, vararg args: Any): String = localize(resId, *args)

    fun resolveString(resId: Int): String = localize(resId)

    fun getLocale(): Locale = currentLocale()
}
