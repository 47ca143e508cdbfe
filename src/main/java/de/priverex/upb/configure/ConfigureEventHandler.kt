/*
 * Routes callbacks from the configure screen's streams to a ConfigurePresenter, choosing the
 * reaction by the kind number fixed at construction. Each branch casts its argument to the type
 * its stream delivers, so a handler wired to the wrong stream fails with a ClassCastException. The
 * branches read and write presenter fields directly. Kind 0 returns an observable for flatMap, and
 * every other kind returns Unit.
 */
package de.priverex.upb.configure

import app.binding.DeviceNavigationAction
import app.bluetooth.BluetoothEvent
import app.confirm.ShowResultAction
import location.LocationResult
import location.LocationWithCity
import location.LocationWithoutCity
import logging.Logger2
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.libupb.Device
import net.grandcentrix.upbsdk.helper.DeviceLocation

class ConfigureEventHandler(private val presenter: ConfigurePresenter,
                            private val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val presenter0 = presenter
        when (kind) {
            0 -> {
                @Suppress("UNUSED_VARIABLE")
                val timer = p1 as Long
                // Availability is checked once when the 5-second timer fires, so the view shows it
                // before any event arrives. The returned events stream is what flatMap in
                // onAttachView switches to, so kind 1 then runs once per event.
                val helper = presenter0.bluetoothHelper
                presenter0.bluetoothState = helper.checkAvailability()
                presenter0.dispatchRender()
                return helper.events.hide()
            }
            1 -> {
                @Suppress("UNUSED_VARIABLE")
                val event = p1 as BluetoothEvent
                // The event's content is not read. Each event only triggers a fresh availability
                // check and a re-render.
                presenter0.bluetoothState = presenter0.bluetoothHelper.checkAvailability()
                presenter0.dispatchRender()
            }
            2 -> {
                with(presenter0) {
                    val result = p1 as LocationResult
                    // skip marks results that a location step has used, and the name navigation
                    // below runs only when no step set it. Example: locationPending is true and a
                    // LocationWithoutCity arrives, so subscribeLocation clears locationPending and
                    // subscribes. A later LocationWithCity then goes to updateLocation.
                    var skip = false
                    if (locationPending && result is LocationWithoutCity) {
                        subscribeLocation()
                        skip = true
                    }
                    if (locationPending && result is LocationWithCity) {
                        skip = true
                    }
                    if (!locationPending && result is LocationWithCity) {
                        updateLocation(DeviceLocation(result.latitude, result.longitude))
                        skip = true
                    }
                    // nameNotified makes the navigation fire at most once per presenter. It is set
                    // only when a name exists, so with a null configurableDevice a later result or
                    // error tries again.
                    if (!skip && !nameNotified) {
                        val name = configurableDevice?.name
                        if (name != null) {
                            nameNotified = true
                            sendToView(DeviceNavigationAction(name, 5))
                        }
                    }
                }
            }
            3 -> {
                with(presenter0) {
                    val throwable = p1 as Throwable
                    Logger2.log(throwable)
                    if (!nameNotified) {
                        val name = configurableDevice?.name
                        if (name != null) {
                            nameNotified = true
                            sendToView(DeviceNavigationAction(name, 5))
                        }
                    }
                }
            }
            4 -> {
                with(presenter0) {
                    val showTick = p1 as Int
                    tickCount = showTick
                }
            }
            5 -> {
                with(presenter0) {
                    val throwable = p1 as Throwable
                    // This does the same as ConfigureTask kind 2, plus logging. After a commit,
                    // whether it succeeded or failed, the status stream is stopped and
                    // detailLoadFailed is false.
                    cancelStatusSubscription()
                    detailLoadFailed = false
                    Logger2.log(throwable)
                }
            }
            6 -> {
                with(presenter0) {
                    val throwable = p1 as Throwable
                    throwable.printStackTrace()
                    // This handles errors from the status stream that ConfigureTask starts. It
                    // shows result 10 and cancels nothing.
                    sendToView(ShowResultAction(10))
                }
            }
            7 -> {
                with(presenter0) {
                    val throwable = p1 as Throwable
                    Logger2.log(throwable)
                    // This is the error path of discardDevice in removeDevice. It stops the status
                    // stream as the success path, ConfigureTask kind 3, does.
                    cancelStatusSubscription()
                }
            }
            else -> {
                with(presenter0) {
                    val newDevice = p1 as Device
                    // Each detail update renders twice, once after connected changes and once
                    // after demoDevice changes. demoDevice must be set before syncConnection,
                    // which does nothing for demo devices.
                    device = newDevice
                    connected = newDevice.status == ConnectionStatus.CONNECTED
                    dispatchRender()
                    demoDevice = newDevice.isDemoDevice
                    dispatchRender()
                    macAddress = newDevice.mac

                    // Check status
                    syncConnection(newDevice)
                }
            }
        }
        return Unit
    }
}
