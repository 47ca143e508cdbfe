/*
 * Drives the device pairing flow by reacting to stream events and view input for a
 * PairingPresenter. Each instance handles one callback role, picked by caseIndex. A device tap (7)
 * stops discovery and starts bonding by MAC address. Bond states go to case 4, which on
 * BOND_BONDED registers the device through addDevice. Its result goes to case 6 and its error to
 * case 8. The cases share presenter state: bindings, selectedDevice, lastState and the render,
 * device and state subscriptions.
 */
package de.priverex.upb.pairing

import android.bluetooth.BluetoothDevice
import app.binding.DeviceNavigationAction
import app.functional.Transformer
import de.priverex.upb.R
import de.priverex.upb.overview.OverviewConsumer
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DiscoveredDeviceItem
import prefs.UnpairedDeviceListWidget

/**
 * Each branch casts the parameter to the type that branch expects, so a caller must pair each
 * caseIndex with the matching event type or a ClassCastException is thrown.
 */
class PairingCallback(
    val presenter: PairingPresenter,
    val caseIndex: Int
) : (Any) -> Unit, Transformer {
    override fun invoke(parameter: Any) {
        val presenter = presenter
        when (caseIndex) {
            0 -> {
                val parameter = (parameter as List<DiscoveredDeviceItem>)
            // The previous list is kept for the comparison below: empty→empty gives
            // PairingNotFound, a non-empty list followed by an empty one gives
            // PairingConnectionLost, and any non-empty result gives PairingFound.
            val old = presenter.bindings
            presenter.bindings = parameter
            if (parameter.isEmpty() && old.isEmpty()) {
                presenter.viewState = PairingNotFound
            } else if (!old.isEmpty() && parameter.isEmpty()) {
                presenter.viewState = PairingConnectionLost
            } else {
                presenter.viewState = PairingFound
            }
            presenter.dispatchRender()
            }
            1 -> {
                val parameter = (parameter as Throwable)
            // Any discovery error, including the TimeoutException from the search timeout, ends in
            // PairingNotFound rather than PairingFailed.
            presenter.viewState = PairingNotFound
            presenter.dispatchRender()
            }
            2 -> {
                presenter.updateStatus()
            }
            3 -> {
                val parameter = (parameter as UnpairedDeviceListWidget)
            // Fills the unpaired list widget from bindings, so it shows whatever case 0 stored
            // last.
            parameter.icon = R.id.pairing_activity_list
            parameter.listener = presenter.onConnected
            parameter.items = presenter.bindings
            }
            4 -> {
                // Stored before the checks because case 6 and PairingRunnable read lastState later
                // to decide between success and failure.
                presenter.lastState = (parameter as Int)
            if (presenter.lastState == BluetoothDevice.BOND_BONDED) {
                // Requires selectedDevice, which case 7 sets before bonding starts; without it a
                // NullPointerException is thrown.
                val selectedDevice = presenter.selectedDevice ?: throw NullPointerException()
                // Disposes any earlier addDevice subscription so only one registration runs at a
                // time.
                presenter.stateSubscription?.apply {
                    this.dispose()
                }
                val source = presenter.upbSdk.addDevice(selectedDevice)
                    .subscribe(OverviewConsumer(PairingCallback(presenter, 6), 17), OverviewConsumer(PairingCallback(presenter, 8), 18))
                presenter.stateSubscription = presenter.disposeIn_onDetachView(source)
            } else if (presenter.lastState == BluetoothDevice.BOND_NONE) {
                presenter.viewState = PairingFailed
                presenter.dispatchRender()
            }
            }
            5 -> {
                val parameter = (parameter as Throwable)
            parameter.printStackTrace()
            presenter.viewState = PairingFailed
            presenter.dispatchRender()
            }
            6 -> {
                val parameter = (parameter as DeviceItem)
            val device = parameter.uid
            // Navigation happens only if the last recorded bond state is still BOND_BONDED;
            // otherwise the pairing is shown as failed.
            if (presenter.lastState == BluetoothDevice.BOND_BONDED) {
                presenter.sendToView(DeviceNavigationAction(device, 6))
            } else {
                presenter.viewState = PairingFailed
                presenter.dispatchRender()
            }
            }
            7 -> {
                val parameter = (parameter as DiscoveredDeviceItem)
            // Stops the discovery stream and any earlier bonding before a new bond starts.
            presenter.renderSubscription?.apply {
                dispose()
            }
            presenter.deviceSubscription?.apply {
                dispose()
            }
            presenter.selectedDevice = parameter
            presenter.viewState = PairingConnecting
            presenter.dispatchRender()
            val address = parameter.mac
            // If this bond subscription is disposed, PairingRunnable case 1 runs; bond states go
            // to case 4 and errors to case 5.
            val source = presenter.upbSdk.bondDevice(address)
                .doOnDispose(PairingRunnable(presenter, 1))
                .subscribe(OverviewConsumer(PairingCallback(presenter, 4), 15), OverviewConsumer(PairingCallback(presenter, 5), 16))
            presenter.deviceSubscription = presenter.disposeIn_onDetachView(source)
            }
            8 -> {
                val parameter = (parameter as Throwable)
            parameter.printStackTrace()
            presenter.viewState = PairingFailed
            presenter.dispatchRender()
            }
            else -> {
                val parameter = (parameter as Boolean)
            // Only true asks the view to turn Bluetooth on; false does nothing.
            if (parameter) {
                (presenter.getViewOrThrow() as PairingView).enableBluetooth()
            }
            }
        }
    }
}
