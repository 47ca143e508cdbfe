/*
 * Runs user-triggered pairing actions, chosen by caseIndex. Case 0 starts a device search, case 1
 * opens the demo device selector, and any other index opens location settings. The search renders
 * PairingSearching and restarts discovery. It then races the unpaired-device stream against a
 * timeout, and the results feed PairingCallback and PairingRunnable.
 */
package de.priverex.upb.pairing

import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import de.priverex.upb.overview.OverviewConsumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PairingDiscoveryAction(
    val presenter: PairingPresenter,
    val caseIndex: Int
) : () -> Unit {
    override fun invoke() {
        val presenter = presenter
        when (caseIndex) {
            0 -> {
                val view = presenter.view
                if (view != null) {
                    // A search starts only when a view is attached and status is null; otherwise
                    // the call does nothing.
                    if (presenter.status == null) {
                        presenter.viewState = PairingSearching
                        presenter.dispatchRender()
                        // looks up unpaired devices
                        val source = presenter.upbSdk
                        source.restartDiscovery()
                        val spec = source.unpairedDevices()

                        // This source emits only a TimeoutException, after 5000 ms.
                        // Observable.ambArray keeps whichever source emits first. If the device
                        // stream emits an item within 5 s, the timeout is dropped; if not,
                        // PairingCallback case 1 gets the error.
                        val timeout = Observable.error<Any>(TimeoutException())
                            .delaySubscription(5000L, TimeUnit.MILLISECONDS, presenter.computationScheduler)
                        // Waits 500 ms after restartDiscovery before reading the device stream,
                        // and drops leading items while the skipWhile predicate holds.
                        val initial = spec
                            .delaySubscription(500L, TimeUnit.MILLISECONDS, presenter.computationScheduler)
                            .doOnNext(OverviewConsumer(ActionCallback(12), 10))
                            .skipWhile(OverviewConsumer(ActionCallback(13), 11))

                        val subscription = Observable.ambArray(initial, timeout)
                            .subscribe(OverviewConsumer(PairingCallback(presenter, 0), 12), OverviewConsumer(PairingCallback(presenter, 1), 13), PairingRunnable(presenter, 0))
                        // Saved as renderSubscription so PairingCallback case 7 can cancel
                        // discovery when a device is chosen.
                        presenter.renderSubscription = presenter.disposeIn_onDestroy(subscription)
                    }
                }
            }
            1 -> {
                (presenter.getViewOrThrow() as PairingView).showDemoDeviceSelector()
            }
            else -> {
                (presenter.getViewOrThrow() as PairingView).openLocationSettings()
            }
        }
    }
}
