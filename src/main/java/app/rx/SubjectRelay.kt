package app.rx

import app.dfu.DeviceState
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject

/**
 * A stream of device states that is fed from callbacks and ends with [complete] or [onError].
 */
class SubjectRelay : Observable<DeviceState>() {
    private val subject = PublishSubject.create<DeviceState>()

    fun onNext(state: DeviceState) = subject.onNext(state)

    fun complete() = subject.onComplete()

    fun onError(error: Throwable) = subject.onError(error)

    override fun subscribeActual(observer: Observer<in DeviceState>) = subject.subscribe(observer)
}
