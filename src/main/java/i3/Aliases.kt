package i3

// A readable name for the RxJava 2 Completable that a parameter write returns.
typealias WriteResult = io.reactivex.Completable
