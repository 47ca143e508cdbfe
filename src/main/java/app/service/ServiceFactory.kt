/*
 * A single Provider class stands in for three datatransport wiring nodes. The constructor used
 * fixes the size of inputs, and get dispatches on that size. On every call, get creates the
 * matching generated factory and returns its get result, so nothing is cached here.
 */
package app.service

import app.binding.BindingFactory
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory
import javax.inject.Provider

/**
 * Three nodes of datatransport's component (AppStartupHelper.buildComponent): from the schema
 * manager the SQLite event store; from (context, event store, scheduler config) the work scheduler;
 * from (executor, event store, work scheduler, guard) the work initializer.
 */
@Suppress("UNCHECKED_CAST")
class ServiceFactory private constructor(private val inputs: Array<out Any>) : Provider<Any> {
    /**
     * The schema manager is stored as it is, not wrapped. get reads its context and also passes it
     * on as p(0), so it must itself be a Provider.
     */
    constructor(schemaManager: BindingFactory) : this(arrayOf<Any>(schemaManager))
    constructor(context: Provider<*>, store: Provider<*>, config: Any) : this(arrayOf(context, store, config))
    constructor(executor: Provider<*>, store: Provider<*>, scheduler: Provider<*>, guard: Provider<*>) :
        this(arrayOf(executor, store, scheduler, guard))

    /**
     * Only the Provider type is checked at runtime. T is erased, so an input with the wrong
     * element type fails later, where its value is used.
     */
    private fun <T> p(i: Int): Provider<T> = inputs[i] as Provider<T>

    /**
     * The constructors only produce sizes 1, 3 and 4, so else is reached only by the four-input
     * work initializer.
     */
    override fun get(): Any = when (inputs.size) {
        1 -> {
            val schemaManager = inputs[0] as BindingFactory
            // The two clocks and the store config come from their module factories. The package
            // name is derived from the schema manager's context provider.
            SQLiteEventStore_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(),
                EventStoreModule_StoreConfigFactory.create(), p(0),
                EventStoreModule_PackageNameFactory.create(schemaManager.context as Provider<android.content.Context>)).get()
        }
        // The uptime clock is added as a fourth input after context, store and config.
        3 -> SchedulingModule_WorkSchedulerFactory.create(p(0), p(1), p(2), TimeModule_UptimeClockFactory.create()).get()
        else -> WorkInitializer_Factory.create(p(0), p(1), p(2), p(3)).get()
    }
}
