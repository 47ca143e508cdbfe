/*
 * Short name for RxJava's ObservableEmitter, through which an Observable's source emits.
 */
package reactive

typealias StateEmitter<T> = io.reactivex.ObservableEmitter<T>
