package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceAdvertisementManager
import net.grandcentrix.libupb.DeviceChangedHandler
import net.grandcentrix.libupb.DeviceManager
import net.grandcentrix.upbsdk.internal.util.Handlers

/**
 * Emits every change of the device at macAddress until disposed or errored; it never completes.
 */
internal class DetailDeviceObservable(
        private val macAddress: String,
        private val deviceManager: DeviceManager,
        private val discoveryManager: DeviceAdvertisementManager) : Observable<Device>() {

    // Set by the lib's error callback. Every device callback after that is ignored,
    // and the subscription is dropped right after subscribing.
    private var errored = false

    private var subscription: CallbackSubscription? = null

    override fun subscribeActual(observer: Observer<in Device>) {

        // If this runs before subscribeDevice returns, subscription is still null and nothing is
        // unsubscribed.
        val disposable: Disposable = Disposables.fromRunnable {
            // TODO what if the subscribe failed and this never was set?
            // unsubscribe from lib DeviceListManager
            subscription?.unsubscribe()
        }

        observer.onSubscribe(disposable)

        if (disposable.isDisposed) {
            // don't even try to subscribe if
            // this observable is already disposed
            return
        }

        val subscription = deviceManager.subscribeDevice(macAddress, object : DeviceChangedHandler() {
            override fun onDeviceChanged(device: Device) {
                if (errored) {
                    return
                }

                if (disposable.isDisposed) {
                    // ignore if already disposed
                    return
                }

                observer.onNext(device)
            }
        }, Handlers.error {
            val firstError = !errored
            errored = true
            if (firstError && !disposable.isDisposed) {
                observer.onError(IllegalStateException("lib DeviceManager#subscribeDevice reported an error for $macAddress"))
            }
        })
        // Assigned before the null check so the disposal runnable can reach it.
        this.subscription = subscription
        requireNotNull(subscription) { "lib DeviceListManager#subscribeDevice did not return a subscription" }

        if (errored) {
            // the synchronous call to the error callback inside the call to subscribeDevice
            // set our errored flag to true - unsubscribe immediately
            subscription.unsubscribe()
        }

        // Runs even when errored and the subscription was just dropped.
        @Suppress("DEPRECATION")
        discoveryManager.start(null)
    }

    /**
     * The dispose action under the name the app's DispatchRunnable calls.
     */
    companion object {
        @JvmStatic
        fun onDispose(observable: DetailDeviceObservable) {
            observable.subscription?.unsubscribe()
        }
    }
}
