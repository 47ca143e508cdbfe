/*
 * Wraps an Android Context as a ResourceContext, reading its locale and strings from the context's
 * resources on each call.
 */
package resources

import android.content.Context
import android.os.Build
import app.resources.ResourceContext
import java.util.Locale

/**
 * Makes the [ResourceContext] of a screen or view: texts from the context's resources, the locale
 * of its configuration.
 */
object ContextFactory {

    @JvmStatic
    fun createResourceContext(context: Context): ResourceContext = object : ResourceContext {
        // From API 24 the configuration holds a locale list, whose first entry is the primary
        // locale; older APIs have one locale field.
        override fun currentLocale(): Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale
        }

        // Only Int resource ids resolve, and any other id throws; format arguments, when given,
        // are filled into the string.
        override fun localize(id: Any, vararg format: Any): String =
            if (id is Int) {
                if (format.isNotEmpty()) context.resources.getString(id, *format) else context.resources.getString(id)
            } else {
                throw IllegalStateException("no string found for id $id")
            }
    }
}
