package i3

// Short names of RxJava 2 (io.reactivex) classes.
typealias n_2<T> = io.reactivex.Observable<T>
typealias t_2<T> = io.reactivex.Observer<T>
typealias r_2<T> = io.reactivex.ObservableSource<T>
typealias z_2<T> = io.reactivex.Single<T>
typealias B_2<T> = io.reactivex.SingleObserver<T>
typealias E_2<T> = io.reactivex.SingleSource<T>
typealias b_2 = io.reactivex.Completable
typealias WriteResult = io.reactivex.Completable
typealias d_2 = io.reactivex.CompletableObserver
typealias f = io.reactivex.CompletableSource
typealias g_2<T> = io.reactivex.Emitter<T>
typealias y_2 = io.reactivex.Scheduler
