package components

import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

/**
 * Firebase components' OptionalProvider (package-private in the library), as far as TaskRunnable's
 * kind 4 (its provide step) reaches into it: the handler waiting for the provider, and the
 * provider once set.
 */
class DeferredSlot {
    @JvmField
    var handler: Deferred.DeferredHandler<Any?>? = null

    @JvmField
    var delegate: Provider<Any?> = UNSET

    companion object {
        /** The provider of an empty slot; it provides null. */
        @JvmField
        val UNSET: Provider<Any?> = Provider { null }
    }
}

/**
 * Firebase components' LazySet (package-private in the library), as far as TaskRunnable's kind 5
 * (its add step) reaches into it: providers wait in [pending] until the set is [resolved].
 */
class LazyEventSet(@JvmField val pending: MutableSet<Provider<Any?>>) {
    @JvmField
    @Volatile
    var resolved: MutableSet<Any?>? = null
}
