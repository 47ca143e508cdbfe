/*
 * Turns a context provider into one of two datatransport products, chosen by kind when get is
 * called; each call builds a new factory and asks it for a value, so nothing is cached here.
 */
package app.binding

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory
import javax.inject.Provider

/**
 * Datatransport's factories over the application context (AppStartupHelper.buildComponent): kind 0
 * the backends' creation context, kind 1 the event store's schema manager.
 */
@Suppress("UNCHECKED_CAST")
class BindingFactory(val context: Provider<*>, val kind: Int) : Provider<Any> {
    override fun get(): Any {
        // The cast is unchecked because of erasure, so a provider of the wrong type is not caught
        // here.
        val ctx = context as Provider<android.content.Context>
        // Any kind other than 0, not only 1, takes the schema manager branch.
        return if (kind == 0) {
            CreationContextFactory_Factory.create(ctx, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create()).get()
        } else {
            SchemaManager_Factory.create(ctx, EventStoreModule_DbNameFactory.create(), EventStoreModule_SchemaVersionFactory.create()).get()
        }
    }
}
