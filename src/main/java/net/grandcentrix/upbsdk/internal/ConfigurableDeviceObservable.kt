/*
 * Wraps the library's device-configuration callback for one MAC address as an Observable that
 * emits each changed ConfigurableDevice. Each subscriber gets its own CallbackSubscription, which
 * disposal unsubscribes and clears.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.ConfigurationManager
import net.grandcentrix.libupb.DeviceConfigurationChangedHandler

class ConfigurableDeviceObservable : Observable<ConfigurableDevice> {

    private val configurationManager: ConfigurationManager
    private val macAddress: String

    constructor(macAddress: String, configurationManager: ConfigurationManager) {
        this.macAddress = macAddress
        this.configurationManager = configurationManager
    }

    override fun subscribeActual(observer: Observer<in ConfigurableDevice>) {
        var subscription: CallbackSubscription? = null
        // The disposal action ends this subscriber's own subscription.
        val disposable = Disposables.fromRunnable {
            subscription?.unsubscribe()
            subscription = null
        }

        observer.onSubscribe(disposable)

        // A subscriber that disposes inside onSubscribe never reaches the library, so nothing is
        // left to unsubscribe.
        if (disposable.isDisposed) {
            return
        }

        val handler = object : DeviceConfigurationChangedHandler() {
            override fun onDeviceConfigurationChanged(device: ConfigurableDevice) {
                // Callbacks that arrive after disposal are dropped instead of reaching the
                // observer.
                if (!disposable.isDisposed) {
                    observer.onNext(device)
                }
            }
        }

        subscription = configurationManager.subscribeDeviceConfiguration(macAddress, handler)
        // Throws IllegalArgumentException when the library returns null, and then the disposal
        // action has nothing to unsubscribe.
        requireNotNull(subscription) {
            "lib ConfigurationManager#subscribeDeviceConfiguration did not return a subscription"
        }
    }
}
