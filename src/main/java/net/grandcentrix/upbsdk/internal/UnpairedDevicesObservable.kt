package net.grandcentrix.upbsdk.internal

import i3.n_2
import i3.t_2
import k3.a_2
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.DeviceAdvertisementManager
import net.grandcentrix.libupb.DeviceManager
import net.grandcentrix.libupb.DiscoveredDeviceItem
import net.grandcentrix.libupb.DiscoveredDevicesChangedHandler

internal class UnpairedDevicesObservable(private val deviceListManager: DeviceManager, private val discoveryManager: DeviceAdvertisementManager) :
        n_2<List<DiscoveredDeviceItem>>() {

    private var subscription: CallbackSubscription? = null

    override fun subscribeActual(observer: t_2<in List<DiscoveredDeviceItem>>) {
        val disposable = a_2(0, Runnable { subscription?.unsubscribe() })
        observer.b(disposable)
        if (disposable.g()) return
        val handler = object : DiscoveredDevicesChangedHandler() {
            override fun onDiscoveredDevicesChanged(discoveredDevices: ArrayList<DiscoveredDeviceItem>) {
                // Callbacks are dropped once g() returns true; the Runnable releases the library
                // subscription.
                if (!disposable.g()) observer.onNext(discoveredDevices)
            }
        }
        // The handler is registered before discovery is started.
        subscription = deviceListManager.subscribeDiscovered(handler)
        if (subscription == null) throw IllegalArgumentException("lib DeviceListManager#subscribeUnpaired did not return a subscription")
        discoveryManager.start(null)
    }
}
