/*
 * Runs one presenter step chosen by kind, as an RxJava Action, so it can be a completion callback
 * or be called directly. Kind 0 disposes the detail stream, kind 1 closes a local-only connection,
 * and kinds 2 and 3 stop the status stream. Any other kind starts the status stream.
 */
package de.priverex.upb.configure

import app.schedule.ui.TimerDescriptions
import location.FunctionAdapter
import io.reactivex.functions.Action

class ConfigureTask(private val presenter: ConfigurePresenter,
                    private val kind: Int) : Action {

    override fun run() {
        with(presenter) {
            when (kind) {
                0 -> {
                    detailSubscription?.dispose()
                }
                1 -> {
                    if (isLocalOnly) {
                        TimerDescriptions.execute(sdk.closeConnection(deviceUid, macAddress))
                    }
                }
                2 -> {
                    cancelStatusSubscription()
                    detailLoadFailed = false
                }
                3 -> {
                    cancelStatusSubscription()
                }
                else -> {
                    // Each ConfigurableDevice from sdk.getDevice goes to ReceiverDispatcher kind
                    // 0, and each error goes to handler kind 6.
                    statusSubscription = sdk.getDevice(deviceUid)
                            .subscribe(FunctionAdapter(ReceiverDispatcher(presenter, 0), 10),
                                    FunctionAdapter(ConfigureEventHandler(presenter, 6), 11))
                }
            }
        }
    }
}
