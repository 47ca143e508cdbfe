/*
 * Shared presenter for the copy screens, which keeps the latest ConfigurableDevice for the given
 * uid. onCreate subscribes to the SDK device stream and stores every emission in
 * configurableDevice, and stream errors are only logged. The subscription is disposed in
 * onDestroy. Subclasses implement onSaveClicked and can use the empty screen builders for states
 * that add nothing to the general screen.
 */
package de.priverex.upb.configure.copy

import mvp.BaseView as RenderView
import de.priverex.upb.configure.BaseDevicePresenter
import logging.Logger2
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk
import app.widget.IntReceiver

abstract class BaseCopyPresenter<V : RenderView>(
    deviceUid: String,
    sdk: UpbSdk
) : BaseDevicePresenter<V>(deviceUid, sdk) {
    /**
     * Stays null until the first device emission arrives, so readers must handle the
     * not-yet-loaded case.
     */
    var configurableDevice: ConfigurableDevice? = null

    abstract fun onSaveClicked()

    /**
     * Both builders return no widgets, so only the general screen is rendered for these states.
     */
    fun buildEmptyScreen(): List<IntReceiver> {
        return listOf()
    }

    fun buildErrorScreen(): List<IntReceiver> {
        return listOf()
    }

    /**
     * super.onCreate runs first so base presenter setup is in place before the subscription
     * starts.
     */
    override fun onCreate() {
        super.onCreate()
        val device = sdk.getDevice(deviceUid)
        val compositeDisposable = device.subscribe(
            { deviceConfig -> configurableDevice = deviceConfig },
            { Logger2.log(it) })
        disposeIn_onDestroy(compositeDisposable)
    }

    companion object {
        @JvmStatic
        fun storeConfigurableDevice(presenter: BaseCopyPresenter<*>, device: ConfigurableDevice) {
            presenter.configurableDevice = device
        }

        @JvmStatic
        fun logDeviceError(throwable: Throwable) {
            Logger2.log(throwable)
        }

        @JvmStatic
        fun acceptDeviceUpdate(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        @JvmStatic
        fun acceptDeviceError(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }
    }
}
