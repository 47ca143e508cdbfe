/*
 * Builds the widget list for the unknown-device detail page and handles devices of any other type.
 * build concatenates the base device widgets, the device actions, a list filled by WidgetBinder,
 * and one placeholder field from UnknownPlaceholderBuilder in mode 0. applyDevice passes only
 * UNKNOWN devices on to the base class.
 */
package de.priverex.upb.detail.unknown

import app.binding.WidgetBinder
import de.priverex.upb.configure.timer.TimerViewAction
import app.device.DevicePresenter
import app.resources.ResourceContext
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.upbsdk.UpbSdk
import app.schedule.ui.LocalizationService
import app.widget.WidgetList

/**
 * this is the presenter for the detail page for unknown devices
 */
class UnknownDetailPresenter(deviceUid: String, sdk: UpbSdk, localizationService: LocalizationService) : DevicePresenter(
    deviceUid, sdk, localizationService) {


    override fun build(context: ResourceContext): List<Any> {
        val newDevice = super.build(context)
        val buildDeviceActions = buildDeviceActions(context)


        val list = WidgetList().apply {
            WidgetBinder(this@UnknownDetailPresenter, 14, context).invoke(this)
        }

        /** custom widgets for this particular device **/
        val unknownPlaceholderBuilder = WidgetList().apply {
            UnknownPlaceholderBuilder(context, 0).invoke(this)
        }

        // The + chain keeps this order: base widgets first, then actions, then the bound list, and
        // the placeholder last.
        return newDevice + (buildDeviceActions + list) + unknownPlaceholderBuilder
    }

    override fun applyDevice(loadedDevice: Device) {
        // Any other type never reaches super.applyDevice, so the base presenter is not updated
        // from it; the view gets a TimerViewAction instead.
        if (loadedDevice.type != DeviceType.UNKNOWN)
            sendToView(TimerViewAction(12))
        else super.applyDevice(loadedDevice)
    }
}
