package app.locator

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory
import javax.inject.Provider

/**
 * Datatransport's uploader (AppStartupHelper.buildComponent), built from the providers set on it;
 * the event store also serves as the guard and the client-health store.
 */
@Suppress("UNCHECKED_CAST")
class ServiceLocator : Provider<Any> {
    var context: Provider<*>? = null
    var storageProvider: Provider<*>? = null
    var listenerProvider: Provider<*>? = null
    var bridge: Provider<*>? = null
    var timeProvider: Provider<*>? = null
    var extraListenerProvider: Provider<*>? = null
    var defaultTask: Provider<*>? = null

    private fun <T> p(x: Provider<*>?): Provider<T> = x as Provider<T>

    override fun get(): Any = Uploader_Factory.create(p(context), p(storageProvider), p(listenerProvider), p(bridge), p(timeProvider),
        p(extraListenerProvider), p(defaultTask), TimeModule_UptimeClockFactory.create(), p(listenerProvider)).get()
}
