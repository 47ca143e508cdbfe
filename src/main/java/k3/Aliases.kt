package k3

// Short names of RxJava 2 io.reactivex.disposables classes.
typealias c_2 = io.reactivex.disposables.Disposable
