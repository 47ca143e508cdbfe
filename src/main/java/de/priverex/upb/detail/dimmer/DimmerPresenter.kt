/*
 * Adapts the shared device presenter to dimmers. build adds device actions and the widgets filled
 * by WidgetBindingLambda to the base items, and applyDevice hands only dimmer devices to the base
 * class.
 */
package de.priverex.upb.detail.dimmer

import app.device.DevicePresenter
import app.binding.WidgetBindingLambda
import de.priverex.upb.configure.timer.TimerViewAction
import listener.ValueChangeListener
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.upbsdk.UpbSdk
import app.resources.ResourceContext
import app.schedule.ui.LocalizationService
import app.widget.WidgetList

class DimmerPresenter(deviceUid:String,
                      sdk:UpbSdk,
                      localizationService: LocalizationService ) : DevicePresenter(deviceUid, sdk, localizationService) {

    var lastBrightness = -1F
    var isDragging = false

    override fun build(context: ResourceContext): List<Any> {
        // Until a device is loaded the screen gets an empty list, so no widget is built against
        // missing data.
        val device = device ?: return emptyList()

        val list = super.build(context) + buildDeviceActions(context)
        val widgets = WidgetList()
        WidgetBindingLambda(device, this, context, 12).invoke(widgets)
        return list + widgets


    }

    override fun applyDevice(loadedDevice: Device) {

        if (loadedDevice.type != DeviceType.DIMMER) {
            // A device of any other type is never applied; the view receives a TimerViewAction
            // instead.
            sendToView(TimerViewAction(10))

        } else {
            super.applyDevice(loadedDevice)
        }


    }

    /**
     * This listener is the one that both dimmer binders hand to their slider states.
     */
    val onValueChange  = ValueChangeListener(1, this)

}
