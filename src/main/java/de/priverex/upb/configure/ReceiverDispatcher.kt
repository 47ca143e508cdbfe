/*
 * Delivers a stream value to one of several presenters, choosing both the presenter type and the
 * reaction by kind. The receiver is cast to that type, so the receiver and kind must match or the
 * call throws ClassCastException. Kind 0 serves ConfigurePresenter, kinds 1–2 RoomPresenter, 3
 * SensorConfigurePresenter, 4–6 OverviewPresenter, 7 DemoPresenter and any other kind
 * BackupSettingsPresenter. Most branches store the value and call dispatchRender, while kind 2
 * only sends the room to the view.
 */
package de.priverex.upb.configure

import app.confirm.PresenterAction
import app.timer.ui.ConfigAction
import de.priverex.upb.configure.room.RoomPresenter
import de.priverex.upb.configure.room.RoomSelectionState
import de.priverex.upb.configure.sensor.SelectionState
import de.priverex.upb.configure.sensor.SensorConfigurePresenter
import de.priverex.upb.overview.OverviewPresenter
import de.priverex.upb.pairing.type.DemoDeviceModel
import de.priverex.upb.pairing.type.DemoPresenter
import de.priverex.upb.settings.backup.BackupSettingsPresenter
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.Room
import net.grandcentrix.upbsdk.helper.BluetoothConnectionInfo
import settings.backup.list.BackupItemDevice

class ReceiverDispatcher(private val receiver: Any,
                         private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                with(receiver as ConfigurePresenter) {
                    val model = p1 as ConfigurableDevice
                    // On first load, a model with a non-empty uiPin is parked in
                    // pendingConfigurableDevice and sent in a ConfigAction instead of being
                    // rendered. Later models, or models with an empty uiPin, replace
                    // configurableDevice. firstLoad is cleared either way, so only the first model
                    // can be held back.
                    if (model.uiPin.isNotEmpty() && firstLoad) {
                        pendingConfigurableDevice = model
                        sendToView(ConfigAction(model, 1, this))
                    } else {
                        configurableDevice = model
                        dispatchRender()
                    }
                    firstLoad = false
                }
            }
            1 -> {
                with(receiver as RoomPresenter) {
                    val room = p1 as Room
                    this.room = room
                    if (selectionState == RoomSelectionState.STATE_THIRD) {
                        selectionState = RoomSelectionState.STATE_THIRD
                    }

                    dispatchRender()
                }
            }
            2 -> {
                with(receiver as RoomPresenter) {
                    val room = p1 as Room
                    sendToView(PresenterAction(3, room))
                }
            }
            3 -> {
                with(receiver as SensorConfigurePresenter) {
                    val name = p1 as String
                    val current = sensorState
                    // The name is used only in a SelectionState, and in any other state it is
                    // dropped. The new state keeps the current parameter, and then the view
                    // re-renders and updateState runs.
                    if (current is SelectionState) {
                        sensorState = SelectionState(current.parameter, name)
                        dispatchRender()
                        updateState()
                    }
                }
            }
            4 -> {
                with(receiver as OverviewPresenter) {
                    @Suppress("UNCHECKED_CAST")
                    attachRoomsWithDevices(p1 as List<Any>?)
                }
            }
            5 -> {
                with(receiver as OverviewPresenter) {
                    @Suppress("UNCHECKED_CAST")
                    val list = p1 as List<Room>?
                    if (list != null) {
                        // Reached only for a non-null list. A null list leaves rooms and the view
                        // unchanged.
                        rooms = list
                        dispatchRender()
                    }
                }
            }
            6 -> {
                with(receiver as OverviewPresenter) {
                    val bluetoothInfo = p1 as BluetoothConnectionInfo?
                    bluetoothInfo?.let {
                        // Only the keys of the connection map are kept as favorites, in the map's
                        // iteration order. A null info leaves favorites and maxConnections as they
                        // were.
                        favorites = it.list.keys.toList()
                        maxConnections = it.maxConnections
                        dispatchRender()
                    }
                }
            }
            7 -> {
                with(receiver as DemoPresenter) {
                    val model = p1 as DemoDeviceModel
                    selectedModel = model
                    dispatchRender()
                }
            }
            else -> {
                with(receiver as BackupSettingsPresenter) {
                    val device = p1 as BackupItemDevice
                    // This toggles selection: an item already present is removed, otherwise it is
                    // added. Delivering the same item twice restores the original selection, with
                    // membership decided by BackupItemDevice's equals.
                    if (selectedItems.contains(device)) {
                        selectedItems.remove(device)
                    } else {
                        selectedItems.add(device)
                    }
                    dispatchRender()
                }
            }
        }
        return Unit
    }
}
