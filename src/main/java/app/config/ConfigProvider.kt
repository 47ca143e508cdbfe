package app.config

import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory
import javax.inject.Provider

/**
 * Datatransport's backend registry (AppStartupHelper.buildComponent), read from the application's
 * metadata through the creation context; [kind] and [flag] are the merged factory's own.
 */
@Suppress("UNCHECKED_CAST")
class ConfigProvider(val context: Provider<*>, val creationContext: Provider<*>, val kind: Int, val flag: Boolean) : Provider<Any> {
    override fun get(): Any =
        MetadataBackendRegistry_Factory.create(context as Provider<android.content.Context>, p(creationContext)).get()

    private fun <T> p(x: Provider<*>): Provider<T> = x as Provider<T>
}
