/*
 * Drives one device's configuration screen. Attaching a view subscribes to two SDK streams for
 * this device UID, the cloneable configurations and the device detail, each with its own
 * DeviceUpdateHandler kind and ErrorHandler. Both subscriptions are tied to the view's detach.
 * build turns the current device into widgets through DeviceWidgetBuilder. The DeviceActionTask
 * fields share this presenter and UID and differ only by kind.
 */
package app.binding

import android.os.Handler
import android.os.Looper
import app.bridge.FunctionAdapter
import app.functional.ErrorHandler
import net.grandcentrix.upbsdk.UpbSdk
import app.pager.DevicePresenter
import app.resources.ResourceContext
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerDescriptions.registerTimerHandler
import app.widget.WidgetList

class DeviceConfigPresenter(deviceUid: String, sdk: UpbSdk, localizationService: LocalizationService)
    : DevicePresenter<DeviceConfigView>(deviceUid, sdk, localizationService, Handler(Looper.getMainLooper())) {

    override fun onAttachView(view: DeviceConfigView) {
        super.onAttachView(view)
        // run yields subscribe's result, which is passed to disposeIn_onDetachView; handler kind 1
        // gets the cloneable configurations and kind 0 the device detail.
        sdk.findCloneableConfigurations(deviceUid).run {
            subscribe(FunctionAdapter(DeviceUpdateHandler(this@DeviceConfigPresenter, 1), 13),
                    FunctionAdapter(ErrorHandler(7), 10))
        }.disposeIn_onDetachView()

        sdk.getDetailDevice(deviceUid).run {
            subscribe(FunctionAdapter(DeviceUpdateHandler(this@DeviceConfigPresenter, 0), 11),
                    FunctionAdapter(ErrorHandler(6), 12))
        }.disposeIn_onDetachView()
    }

    override fun build(context: ResourceContext): List<Any> {
        // With no device loaded the screen renders nothing, and no builder is created.
        val device = device ?: return listOf()
        with(DeviceWidgetBuilder(device, context, this)) {
            val result = WidgetList()
            // also runs the builder's invoke on the fresh WidgetList, filling it in place, then
            // returns that list.
            return result.also { invoke(it) }
        }
    }

    var items: ArrayList<Any> = ArrayList()

    val itemsUpdater = DeviceActionTask(this, deviceUid, 0)

    val bindingsUpdater = DeviceActionTask(this, deviceUid, 1)

    val parameterReplacer = DeviceActionTask(this, deviceUid, 2)

    val firstSink = DeviceActionTask(this, deviceUid, 3)

    val secondSink = DeviceActionTask(this, deviceUid, 4)

    val thirdSink = DeviceActionTask(this, deviceUid, 5)

    val fourthSink = DeviceActionTask(this, deviceUid, 6)

    /**
     * Runs the device's reset-bondings action, the button under that switch.
     */
    val scheduleAction: (Any?) -> Unit = { device?.resetBondings?.let { registerTimerHandler(sdk.executeAction(it)) } }
}
