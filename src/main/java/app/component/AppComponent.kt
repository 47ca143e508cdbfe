package app.component

import com.google.android.datatransport.runtime.TransportRuntime_Factory
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory
import javax.inject.Provider

/**
 * Datatransport's runtime component as AppStartupHelper.buildComponent wires it (the library's own
 * Dagger component is package-private): the providers of the executor, the application context, the
 * backend registry, the event store and the transport runtime.
 */
class AppComponent {
    lateinit var timeLike: Provider<*>
    lateinit var scheduleProvider: Provider<*>
    lateinit var storageProvider: Provider<*>
    lateinit var listenerProvider: Provider<*>
    lateinit var appProvider: Provider<*>
}

/**
 * Two nodes of that component: from (executor, backend registry, work scheduler, event store, guard)
 * the default scheduler; from (scheduler, uploader, work initializer) the transport runtime.
 */
@Suppress("UNCHECKED_CAST")
class TimerViewMessage private constructor(private val inputs: Array<out Any>) : Provider<Any> {
    constructor(executor: Provider<*>, registry: Provider<*>, scheduler: Provider<*>, store: Provider<*>, guard: Provider<*>) :
        this(arrayOf(executor, registry, scheduler, store, guard))

    constructor(scheduler: Provider<*>, uploader: Provider<*>, initializer: Provider<*>) : this(arrayOf(scheduler, uploader, initializer))

    private fun <T> p(i: Int): Provider<T> = inputs[i] as Provider<T>

    override fun get(): Any =
        if (inputs.size == 5) DefaultScheduler_Factory.create(p(0), p(1), p(2), p(3), p(4)).get()
        else TransportRuntime_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), p(0), p(1), p(2)).get()
}
