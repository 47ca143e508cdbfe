/*
 * Adapts the room manager's change callback to an Observable that forwards every room list,
 * unfiltered, until it is disposed. Disposing unsubscribes the library subscription stored in the
 * subscription field, and the companion's onDispose can release that subscription too.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.Room
import net.grandcentrix.libupb.RoomManager
import net.grandcentrix.libupb.RoomsChangedHandler

internal class RoomsObservable(private val roomListManager: RoomManager) : Observable<ArrayList<Room>>() {

    private var subscription: CallbackSubscription? = null

    override fun subscribeActual(observer: Observer<in ArrayList<Room>>) {
        val disposable = Disposables.fromRunnable { subscription?.unsubscribe() }
        observer.onSubscribe(disposable)
        // When isDisposed already holds after onSubscribe, no handler is registered at all.
        if (disposable.isDisposed) return
        val handler = object : RoomsChangedHandler() {
            override fun onRoomsChanged(rooms: ArrayList<Room>) {
                // The per-callback check drops room lists that arrive after dispose but before the
                // library stops calling.
                if (!disposable.isDisposed) observer.onNext(rooms)
            }
        }
        subscription = roomListManager.subscribe(handler)
        if (subscription == null) throw IllegalArgumentException("lib RoomManager#subscribe did not return a subscription")
    }

    /**
     * The dispose action under the name the app's DispatchRunnable calls.
     */
    companion object {
        @JvmStatic
        fun onDispose(observable: RoomsObservable) {
            observable.subscription?.unsubscribe()
        }
    }
}
