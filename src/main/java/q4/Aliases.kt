package q4

// Short names of RxJava 1 rx.functions interfaces, joined to the library.
typealias a_2 = rx.functions.Action0
typealias b_2<T> = rx.functions.Action1<T>
