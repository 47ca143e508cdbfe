/*
 * Loads a device from the SDK and keeps device polling in step with Bluetooth availability.
 * onCreate checks Bluetooth once, re-checks on every Bluetooth event, and subscribes to the device
 * stream. Each loaded device goes through onLoadedConfigurableDevice into configurableDevice,
 * whose setter calls dispatchRender. Polling is started or stopped only while enablePolling is
 * true, and is stopped again in onDestroy.
 */
package de.priverex.upb.configure.parameter.subview

import logging.Logger2
import de.priverex.upb.configure.BaseDevicePresenter
import mvp.BaseView
import app.schedule.ui.registerTimerHandler
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk
import app.bluetooth.BluetoothAvailability
import app.bluetooth.BluetoothHelper
import livedata.LiveDataCallback

/**
 * Base configuration detail´s presenter with live connection to a device.
 */
abstract class BaseLiveDataPresenter<V : BaseView>(
        deviceUid: String, sdk: UpbSdk,
        private val bluetoothHelper: BluetoothHelper
) :
        BaseDevicePresenter<V>(deviceUid, sdk) {

    /**
     * when implementing via Polling it might be good to only refresh data
     * when the bluetooth antenna on this device is enabled.
     */
    abstract var enablePolling: Boolean

    /**
     * Every assignment, null included, calls dispatchRender, so each loaded device re-renders the
     * view.
     */
    var configurableDevice: ConfigurableDevice? = null
        set(value) {
            field = value
            dispatchRender()
        }

    override fun onCreate() {
        super.onCreate()

        // Applies the current Bluetooth state before the event subscription exists, so polling can
        // start without waiting for an event.
        checkBluetoothState()

        // listen to bluetooth enablement
        // Errors are logged only; the subscription is disposed in onDestroy.
        disposeIn_onDestroy(
                bluetoothHelper.events.hide().subscribe({ checkBluetoothState() }, { t -> Logger2.e(t) })
        )

        // load device
        val device = sdk.getDevice(deviceUid)
        disposeIn_onDestroy(
                device.subscribe(
                        { this.onLoadedConfigurableDevice(it) }, { t -> Logger2.e(t) }
                )
        )
    }

    /**
     * Overrides must call super or set configurableDevice themselves; otherwise no render happens.
     */
    open fun onLoadedConfigurableDevice(configurableDevice: ConfigurableDevice) {
        this.configurableDevice = configurableDevice
    }

    /**
     * Returns early when polling is disabled. Any availability other than POSSIBLE stops polling,
     * so repeated events may send repeated start or stop calls.
     */
    internal fun checkBluetoothState() {
        if (!enablePolling) {
            return
        }
        if (bluetoothHelper.checkAvailability() === BluetoothAvailability.POSSIBLE) {
            startPolling()
        } else {
            stopPolling()
        }
    }

    private fun startPolling() {
        sdk.startPolling(deviceUid).registerTimerHandler()
    }

    private fun stopPolling() {
        sdk.stopPolling(deviceUid).registerTimerHandler()
    }

    /**
     * Stops polling only when it is enabled, matching the guard in checkBluetoothState.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (enablePolling) {
            stopPolling()
        }
    }

    /**
     * Sends the whole device to the SDK and passes the result to registerTimerHandler, as the
     * polling calls do.
     */
    open fun updateDevice(device: ConfigurableDevice) {
        sdk.updateDevice(device).registerTimerHandler()
    }

    /**
     * These are static helpers for Java callers. The log functions only log, and the forward
     * functions pass the value on unchanged and ignore what the callback returns.
     */
    companion object {
        @JvmStatic
        fun logBluetoothError(throwable: Throwable) = Logger2.e(throwable)

        @JvmStatic
        fun logDeviceError(throwable: Throwable) = Logger2.e(throwable)

        @JvmStatic
        fun forwardBluetoothEvent(callback: LiveDataCallback, event: Any?) {
            callback(event)
        }

        @JvmStatic
        fun forwardBluetoothError(callback: (Any?) -> Any?, error: Any?) {
            callback(error)
        }

        @JvmStatic
        fun forwardDeviceEvent(callback: LiveDataCallback, device: Any?) {
            callback(device)
        }

        @JvmStatic
        fun forwardDeviceError(callback: (Any?) -> Any?, error: Any?) {
            callback(error)
        }
    }
}
