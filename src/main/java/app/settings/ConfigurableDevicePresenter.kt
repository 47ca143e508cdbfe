package app.settings

import prefs.BasePresenter
import util.RxUtils
import app.bridge.DispatchFunction
import app.bridge.FunctionAdapter
import app.bridge.SetupFunction

import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.findParameter
import net.grandcentrix.upbsdk.ext.replaceParameter

abstract class ConfigurableDevicePresenter protected constructor(
    protected val sdk: UpbSdk,
    protected val deviceUid: String,
    protected var parameter: Parameter
) : BasePresenter<SettingsView?>() {

    /**
     * Stays null until the device stream delivers a device. Until then, updateParameterValue
     * throws IllegalStateException.
     */
    var device: ConfigurableDevice? = null
    abstract fun onSaveClicked()

    protected fun updateParameterValue(parameterId: ParameterId, p: Int) {
        val currentDevice = device ?: throw IllegalStateException("Device can not be null")
        var newParameter = currentDevice.findParameter(parameterId)
        // Keeps the existing string value and replaces only the integer part with p.
        newParameter = newParameter.copy(value = ParameterValue(newParameter.value.stringValue, p))

        val updatedDevice = (device ?: throw IllegalStateException("Device can not be null"))
                .replaceParameter(newParameter)

        // The local copy is replaced right after subscribing, without waiting for the update's
        // outcome.
        RxUtils.subscribeQuietly(sdk.updateDevice(updatedDevice))
        device = updatedDevice
    }

    /**
     * Declared final so that no subclass can skip subscribing to the device stream.
     */
    final override fun onCreate() {
        super.onCreate()
        val deviceStream = sdk.getDevice(deviceUid)
        val setupFunction = SetupFunction(1, this)
        val functionAdapter = FunctionAdapter(setupFunction, 2)
        val dispatchFunction = DispatchFunction(1)
        val disposable = deviceStream.subscribe(functionAdapter, FunctionAdapter(dispatchFunction, 3))
        // Once the presenter is destroyed, the container is null and onCreate throws instead of
        // tracking the subscription.
        val presenterDisposables = disposableHandler.presenterDisposables
            ?: throw IllegalStateException("disposable handling doesn't work when the presenter has reached the DESTROYED state")
        presenterDisposables.add(disposable)
    }
}
