package app.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject

/**
 * Passes each accepted value on to the current subscribers; it never ends.
 */
class BooleanRelay : Observable<Boolean>() {
    private val subject = PublishSubject.create<Boolean>()

    fun accept(value: Boolean) = subject.onNext(value)

    override fun subscribeActual(observer: Observer<in Boolean>) = subject.subscribe(observer)
}
