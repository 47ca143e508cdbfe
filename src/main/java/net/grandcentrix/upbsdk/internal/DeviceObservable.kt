package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.DeviceAdvertisementManager
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DeviceManager
import net.grandcentrix.libupb.DevicesChangedHandler
import net.grandcentrix.libupb.RoomItem

/**
 * Sends a [DeviceItem] for the provided [macAddress] from the [DeviceManager.subscribeAll].
 */
internal class DeviceObservable(private val macAddress: String,
                                private val deviceListManager: DeviceManager,
                                private val discoveryManager: DeviceAdvertisementManager)
    : Observable<DeviceItem>() {

    // Set once the device was not found. Every callback after that is ignored,
    // and the subscription is dropped.
    private var errored = false

    private var subscription: CallbackSubscription? = null

    override fun subscribeActual(observer: Observer<in DeviceItem>) {

        val disposable: Disposable = Disposables.fromRunnable {
            subscription?.unsubscribe()
        }

        observer.onSubscribe(disposable)

        if (disposable.isDisposed) {
            // don't even try to subscribe if
            // this observable is already disposed
            return
        }

        // The handler may run inside subscribeAll, before subscription is assigned.
        val subscription = deviceListManager.subscribeAll(object : DevicesChangedHandler() {
            override fun onDevicesChanged(allRoomsAndDevices: ArrayList<RoomItem>) {

                if (errored) {
                    return
                }

                if (disposable.isDisposed) {
                    // ignore if already disposed
                    return
                }

                // First match across all rooms; a later device with the same uid is ignored.
                val devices = allRoomsAndDevices
                        .flatMap { it.devices }
                        .firstOrNull {
                            it.uid == macAddress
                        }

                if (devices != null) {
                    observer.onNext(devices)
                } else {
                    // device is no longer available in allRoomsAndDevices
                    // unsubscribe from subscribeAll because nobody is interested
                    // in other devices
                    observer.onError(
                            IllegalStateException("Device with mac ${macAddress} not found"))
                    errored = true
                    // Null while subscribeAll has not returned; the errored check after assignment
                    // covers that case.
                    this@DeviceObservable.subscription?.unsubscribe()
                }
            }
        })
        this.subscription = subscription
        requireNotNull(subscription) { "lib DeviceListManager#subscribeAll did not return a subscription" }

        // if the device was not found during subscribeAll the errored flag is already set
        if (errored) {
            // the synchronous call to onError inside the call to subscribeAll
            // set our errored flag to true - unsubscribe immediately
            subscription.unsubscribe()
        }

        // Started even when the device was missing on the first callback.
        @Suppress("DEPRECATION")
        discoveryManager.start(null)
    }

    /**
     * The dispose action under the name the app's DispatchRunnable calls.
     */
    companion object {
        @JvmStatic
        fun onDispose(observable: DeviceObservable) {
            observable.subscription?.unsubscribe()
        }
    }
}
