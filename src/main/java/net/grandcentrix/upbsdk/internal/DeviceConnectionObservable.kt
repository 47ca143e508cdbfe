/*
 * Keeps a lib connection to one device open while subscribed, without ever emitting items.
 * Interruptions go to the LostConnectionInformer rather than the observer. Disposing, or calling
 * onDispose, unsubscribes the stored CallbackSubscription.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.CallbackSubscription
import net.grandcentrix.libupb.ConnectionInterruptedHandler
import net.grandcentrix.libupb.DeviceManager

internal class DeviceConnectionObservable(
    private val deviceUid: String,
    private val deviceManager: DeviceManager,
    private val connectionInformer: LostConnectionInformer
) : Observable<Any>() {

    /**
     * Shared by every subscriber's disposable and by onDispose, which unsubscribe whatever it
     * holds when they run.
     */
    private var subscription: CallbackSubscription? = null


    override fun subscribeActual(observer: Observer<in Any>) {

        val disposable = Disposables.fromRunnable {
            subscription?.unsubscribe()
        }

        observer.onSubscribe(disposable)

        if (disposable.isDisposed) {
            // don't even try to subscribe if
            // this observable is already disposed
            return
        }

        // A later subscribe overwrites this field, so the disposables and onDispose then reach the
        // newest connection.
        subscription = deviceManager.openConnection(deviceUid, object : ConnectionInterruptedHandler() {
            override fun onConnectionInterrupted(deviceName: String) {
                connectionInformer.inform(deviceName)
            }
        })

        // A null result is reported as an error, and nothing is left to unsubscribe.
        if (subscription == null) observer.onError(Throwable("subscription is null"))
    }

    /**
     * The dispose action under the name the app's DispatchRunnable calls.
     */
    companion object {
        @JvmStatic
        fun onDispose(observable: DeviceConnectionObservable) {
            observable.subscription?.unsubscribe()
        }
    }
}
