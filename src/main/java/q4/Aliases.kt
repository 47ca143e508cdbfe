package q4

// Short names of RxJava 1 rx.functions interfaces.
typealias a_2 = rx.functions.Action0
typealias b_2<T> = rx.functions.Action1<T>
typealias h_2<T1, T2, R> = rx.functions.Func2<T1, T2, R>
typealias i_2<T1, T2, T3, R> = rx.functions.Func3<T1, T2, T3, R>
typealias j_2<T1, T2, T3, T4, R> = rx.functions.Func4<T1, T2, T3, T4, R>
typealias p_2<R> = rx.functions.FuncN<R>
