/*
 * Base presenter for device settings. On creation it subscribes to the SDK's stream for deviceUid
 * and keeps the latest device in a field. Subclasses call updateParameterValue to change one
 * parameter's numeric value, which pushes the modified device to the SDK and stores it locally.
 * Saving is left to onSaveClicked.
 */
package app.settings

import app.prefs.RxPresenter
import app.schedule.ui.registerTimerHandler
import logging.Logger2

import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.findParameter
import net.grandcentrix.upbsdk.ext.replaceParameter

abstract class ConfigurableDevicePresenter<V : SettingsView> protected constructor(
    protected val sdk: UpbSdk,
    protected val deviceUid: String,
    var parameter: Parameter
) : RxPresenter<V>() {

    var device: ConfigurableDevice? = null
    abstract fun onSaveClicked()

    /**
     * Throws IllegalStateException if no device has arrived from the stream yet. The parameter's
     * string value is kept and only its int part is replaced with p.
     */
    protected fun updateParameterValue(parameterId: ParameterId, p: Int) {
        val currentDevice = device ?: throw IllegalStateException("Device can not be null")
        var newParameter = currentDevice.findParameter(parameterId)
        newParameter = newParameter.copy(value = ParameterValue(newParameter.value.stringValue, p))

        val updatedDevice = (device ?: throw IllegalStateException("Device can not be null"))
                .replaceParameter(newParameter)

        sdk.updateDevice(updatedDevice).registerTimerHandler()
        // Stored right away so a following edit builds on this updated device.
        device = updatedDevice
    }

    final override fun onCreate() {
        super.onCreate()
        val deviceStream = sdk.getDevice(deviceUid)
        // Each emission replaces device, and errors are only logged, so the last device stays in
        // place; the subscription is disposed in onDestroy.
        val disposable = deviceStream.subscribe({ device = it }, { Logger2.e(it) })
        disposeIn_onDestroy(disposable)
    }
}
