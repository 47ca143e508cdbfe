/*
 * Exposes the device manager's discovered-device callback as an Observable of unpaired devices,
 * and starts advertisement discovery once the handler is registered. Each callback list is
 * forwarded as is, with no comparison to earlier lists. Disposal goes through a runnable that
 * unsubscribes the stored library subscription.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.DeviceAdvertisementManager
import net.grandcentrix.libupb.DeviceManager
import net.grandcentrix.libupb.DiscoveredDeviceItem
import net.grandcentrix.libupb.DiscoveredDevicesChangedHandler

internal class UnpairedDevicesObservable(private val deviceListManager: DeviceManager, private val discoveryManager: DeviceAdvertisementManager) :
        Observable<List<DiscoveredDeviceItem>>() {

    private var subscription: CallbackSubscription? = null

    override fun subscribeActual(observer: Observer<in List<DiscoveredDeviceItem>>) {
        val disposable = Disposables.fromRunnable { subscription?.unsubscribe() }
        observer.onSubscribe(disposable)
        // Returning here skips both the library subscription and the discovery start.
        if (disposable.isDisposed) return
        val handler = object : DiscoveredDevicesChangedHandler() {
            override fun onDiscoveredDevicesChanged(discoveredDevices: ArrayList<DiscoveredDeviceItem>) {
                // Callbacks are dropped once isDisposed returns true; the Runnable releases the library
                // subscription.
                if (!disposable.isDisposed) observer.onNext(discoveredDevices)
            }
        }
        subscription = deviceListManager.subscribeDiscovered(handler)
        if (subscription == null) throw IllegalArgumentException("lib DeviceListManager#subscribeUnpaired did not return a subscription")
        // Discovery starts only after a non-null subscription exists, so the first discovered
        // devices already find the handler registered.
        discoveryManager.start(null)
    }

    /**
     * The dispose action under the name the app's DispatchRunnable calls.
     */
    companion object {
        @JvmStatic
        fun onDispose(observable: UnpairedDevicesObservable) {
            observable.subscription?.unsubscribe()
        }
    }
}
