package v3

import io.reactivex.functions.Function
import io.reactivex.internal.operators.observable.ObservableWithLatestFromMany

/** The operator's combiner (its package-private field combiner). */
@Suppress("UNCHECKED_CAST")
val ObservableWithLatestFromMany<*, *>.combiner: Function<in Array<Any?>, *>
    get() = ObservableWithLatestFromMany::class.java.getDeclaredField("combiner")
        .apply { isAccessible = true }.get(this) as Function<in Array<Any?>, *>
