package app.binding

import android.os.Handler
import android.os.Looper
import common.ConsumerAdapter
import common.ErrorHandler
import net.grandcentrix.upbsdk.UpbSdk
import app.pager.DevicePresenter
import app.resources.ResourceContext
import app.schedule.ui.LocalizationService
import app.widget.WidgetList

class DeviceConfigPresenter(deviceUid: String, sdk: UpbSdk, localizationService: LocalizationService)
    : DevicePresenter<DeviceConfigView>(deviceUid, sdk, localizationService, Handler(Looper.getMainLooper())) {

    override fun onAttachView(view: DeviceConfigView) {
        super.onAttachView(view)
        // Both queries restart on every attach and are disposed on detach, so a reattached view
        // gets fresh results and no leftover subscriptions.
        sdk.findCloneableConfigurations(deviceUid).run {
            subscribe(ConsumerAdapter(DeviceResultHandler(this@DeviceConfigPresenter, 1), 13),
                    ConsumerAdapter(ErrorHandler(7), 10))
        }.disposeIn_onDetachView()

        sdk.getDetailDevice(deviceUid).run {
            subscribe(ConsumerAdapter(DeviceResultHandler(this@DeviceConfigPresenter, 0), 11),
                    ConsumerAdapter(ErrorHandler(6), 12))
        }.disposeIn_onDetachView()
    }

    override fun build(context: ResourceContext): List<Any> {
        // Until the device has loaded, build returns an empty list instead of failing.
        val device = device ?: return listOf()
        with(DeviceWidgetBuilder(device, context, this)) {
            val result = WidgetList()
            return result.also { invoke(it) }
        }
    }

    var items: ArrayList<Any> = ArrayList()

    /**
     * These callbacks differ only by index 0 to 6, and each is given deviceUid at construction.
     */
    val itemsUpdater = DeviceCallback(this, deviceUid, 0)

    val bindingsUpdater = DeviceCallback(this, deviceUid, 1)

    val parameterReplacer = DeviceCallback(this, deviceUid, 2)

    val firstSink = DeviceCallback(this, deviceUid, 3)

    val secondSink = DeviceCallback(this, deviceUid, 4)

    val thirdSink = DeviceCallback(this, deviceUid, 5)

    val fourthSink = DeviceCallback(this, deviceUid, 6)
}
