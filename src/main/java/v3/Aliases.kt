package v3

import io.reactivex.functions.Function
import io.reactivex.internal.operators.observable.ObservableWithLatestFromMany

// Short names of RxJava 2 observable operators (io.reactivex.internal.operators.observable).
typealias w_2<T, R> = ObservableWithLatestFromMany<T, R>
typealias w2_2<T> = io.reactivex.internal.operators.observable.ObserverResourceWrapper<T>

/** The operator's combiner (its package-private field combiner). */
@Suppress("UNCHECKED_CAST")
val ObservableWithLatestFromMany<*, *>.c: Function<in Array<Any?>, *>
    get() = ObservableWithLatestFromMany::class.java.getDeclaredField("combiner")
        .apply { isAccessible = true }.get(this) as Function<in Array<Any?>, *>
