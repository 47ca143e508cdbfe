/*
 * Presents a device's configuration list on the main-thread handler. build turns the current
 * device into a list with one device item and one button, and returns an empty list while no
 * device is known. When a view attaches, the presenter subscribes to the device's presets and to
 * its cloneable configurations, passes each emission to a DeviceUpdateAction and logs errors. Both
 * subscriptions are tied to the view's detach.
 */
package app.configure.device

import android.os.Handler
import android.os.Looper
import app.binding.WidgetBindingLambda as DeviceButtonConfigurer
import app.binding.WidgetBinder
import app.resources.ResourceContext
import app.prefs.ViewUtils.deviceItem
import app.pager.DevicePresenter
import app.prefs.ViewUtils.button
import app.sdk.bridge.SdkCallbackAdapter
import app.ui.callbacks.ParameterizedAction
import app.widget.IntReceiver as Widget
import app.widget.WidgetList
import app.schedule.ui.LocalizationService
import logging.Logger2
import net.grandcentrix.upbsdk.UpbSdk

class DeviceConfigPresenter(
        deviceUid: String,
        sdk: UpbSdk,
        localizationService: LocalizationService) : DevicePresenter<ParameterListView>(deviceUid, sdk, localizationService,
        Handler(Looper.getMainLooper())) {

    var widgets: ArrayList<*> = ArrayList<Any>()
    var pendingWidgets: ArrayList<*> = ArrayList<Any>()

    val refreshAction = DeviceUpdateAction(this, 2)

    val presetsAction = WidgetBinder(this, 2, deviceUid)

    val cloneAction = SdkCallbackAdapter(this, deviceUid)

    val scheduleAction = ParameterizedAction(this, 1, deviceUid)

    override fun build(resourceContext: ResourceContext): List<Widget> {
        // With no device loaded, the screen gets no widgets instead of failing.
        val p = device ?: return emptyList()

        val list = WidgetList()
        deviceItem(list, WidgetBinder(p, 1, this))
        button(list, DeviceButtonConfigurer(this, p, resourceContext, 1))
        return list
    }

    override fun onAttachView(view: ParameterListView) {
        super.onAttachView(view)

        val presets = sdk.getPresets(deviceUid)
        val presetsDisposable = presets.subscribe(
                { DeviceUpdateAction(this, 0).invoke(it) },
                { Logger2.error(it) })
        // The subscription is handed to disposeIn_onDetachView so that its lifetime follows the
        // view's attachment, and the second subscription below is handled the same way.
        disposeIn_onDetachView(presetsDisposable)

        val configurations = sdk.findCloneableConfigurations(deviceUid)
        val configurationsDisposable = configurations.subscribe(
                { DeviceUpdateAction(this, 1).invoke(it) },
                { Logger2.error(it) })
        disposeIn_onDetachView(configurationsDisposable)
    }
}

/**
 * The parameter tab's presenter is this class; the tab's files name it ParameterListPresenter.
 */
typealias ParameterListPresenter = DeviceConfigPresenter
