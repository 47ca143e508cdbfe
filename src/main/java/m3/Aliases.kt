package m3

// Short names of RxJava 2 io.reactivex.functions interfaces.
typealias a_2 = io.reactivex.functions.Action
typealias f<T> = io.reactivex.functions.Consumer<T>
typealias o_2<T> = io.reactivex.functions.Predicate<T>
typealias n_2<T, R> = io.reactivex.functions.Function<T, R>
typealias b_2<T1, T2> = io.reactivex.functions.BiConsumer<T1, T2>
typealias c_2<T1, T2, R> = io.reactivex.functions.BiFunction<T1, T2, R>
typealias g_2<T1, T2, T3, R> = io.reactivex.functions.Function3<T1, T2, T3, R>
