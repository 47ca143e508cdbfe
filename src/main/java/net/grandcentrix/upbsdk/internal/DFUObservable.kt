/*
 * Wraps a DFU scan through the DiscoveryManager as an Observable. Each subscription builds a
 * scanner for the device uid and address, registers a disposable that stops scanning, then starts
 * the scanner, emitting one result per scanned() call.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import net.grandcentrix.upbsdk.DFUScanner
import net.grandcentrix.upbsdk.helper.DFUScanResult
import net.grandcentrix.upbsdk.internal.bluetooth.DiscoveryManager

internal class DFUObservable(
    private val deviceUid: String,
    private val dfuAddress: String,
    private val discoveryManager: DiscoveryManager
) : Observable<DFUScanResult>() {

    override fun subscribeActual(observer: Observer<in DFUScanResult>) {
        // A blank address, whitespace-only included, ends in an error before any scanner is built
        // or started.
        if (dfuAddress.isBlank()) {
            observer.onError(IllegalStateException("DFU-Address is empty"))
            return
        }

        val dfuScanner = object : DFUScanner(deviceUid, dfuAddress) {
            override fun scanned() {
                // Each call emits the same address, so repeated hits give equal results.
                observer.onNext(DFUScanResult(dfuAddress))
            }
        }

        observer.onSubscribe(Disposables.fromRunnable {
            discoveryManager.stopDFUScanner()
        })

        // what about timeout?
        discoveryManager.startDFUScanner(dfuScanner)
    }

    /**
     * The dispose action under the name the app's DispatchRunnable calls.
     */
    companion object {
        @JvmStatic
        fun onDispose(observable: DFUObservable) {
            observable.discoveryManager.stopDFUScanner()
        }
    }
}
