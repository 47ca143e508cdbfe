/*
 * Turns the library's callback for the full room and device list into an Observable that emits
 * only when the list differs from the last one emitted. subscribeActual first hands the observer a
 * disposable that unsubscribes the library subscription, then registers the handler, then starts
 * advertisement discovery. items keeps the last emitted list for the comparison.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.DeviceAdvertisementManager
import net.grandcentrix.libupb.DeviceManager
import net.grandcentrix.libupb.DevicesChangedHandler
import net.grandcentrix.libupb.RoomItem

internal class RoomAndDevicesObservable(private val deviceListManager: DeviceManager, private val discoveryManager: DeviceAdvertisementManager) :
        Observable<ArrayList<RoomItem>>() {

    private var subscription: CallbackSubscription? = null
    /**
     * Holds the last list passed to onNext; changesAvailable compares each new callback against
     * it.
     */
    internal val items: MutableList<RoomItem> = arrayListOf()

    override fun subscribeActual(observer: Observer<in ArrayList<RoomItem>>) {
        val disposable = Disposables.fromRunnable { subscription?.unsubscribe() }
        observer.onSubscribe(disposable)
        // If the observer disposed inside onSubscribe, no handler is registered and discovery is
        // not started.
        if (disposable.isDisposed) return
        val handler = object : DevicesChangedHandler() {
            override fun onDevicesChanged(allRoomsAndDevices: ArrayList<RoomItem>) {
                if (!disposable.isDisposed && changesAvailable(items, allRoomsAndDevices)) {
                    items.clear()
                    items.addAll(allRoomsAndDevices)
                    observer.onNext(allRoomsAndDevices)
                }
            }
        }
        subscription = deviceListManager.subscribeAll(handler)
        // A null subscription throws from subscribeActual after the observer has already received
        // onSubscribe.
        if (subscription == null) throw IllegalArgumentException("lib DeviceListManager#subscribeAll did not return a subscription")
        discoveryManager.start(null)
    }

    // Items are compared position by position through their string representation.
    internal fun changesAvailable(oldList: List<RoomItem>, newList: List<RoomItem>): Boolean {
        // An empty list counts as a change every time, so each empty callback is emitted. For
        // example, an old size of 3 and a new size of 2 return true before any element is
        // compared.
        if (newList.isEmpty() || newList.size != oldList.size) return true
        newList.forEachIndexed { index, item ->
            val oldItem = oldList.getOrNull(index) ?: return true
            if (item.toString() != oldItem.toString()) return true
        }
        return false
    }

    /**
     * The dispose action under the name the app's DispatchRunnable calls.
     */
    companion object {
        @JvmStatic
        fun onDispose(observable: RoomAndDevicesObservable) {
            observable.subscription?.unsubscribe()
        }
    }
}
