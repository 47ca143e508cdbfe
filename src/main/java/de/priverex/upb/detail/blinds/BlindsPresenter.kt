/*
 * Presenter for a blind device that holds the locally chosen blind and slat positions and their
 * override flags, which its two SeekChangeHandler listeners write. It turns away devices of any
 * other type and appends widgets from a WidgetBindingLambda to the base widget list.
 */
package de.priverex.upb.detail.blinds

import app.resources.ResourceContext
import app.binding.WidgetBindingLambda
import app.device.DevicePresenter
import app.schedule.ui.LocalizationService
import app.widget.WidgetList
import de.priverex.upb.configure.timer.TimerViewAction
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.upbsdk.UpbSdk

class BlindsPresenter(deviceUid: String, sdk: UpbSdk, localizationService: LocalizationService) : DevicePresenter(deviceUid, sdk, localizationService) {

    // Set while a locally changed value is shown instead of the device's value
    var blindsOverride: Boolean = false

    var slatsOverride: Boolean = false

    /**
     * Both values start at -1 until a listener stores a local value.
     */
    var blindsValue: Float = -1.0f
    var slatsValue: Float = -1.0f

    /**
     * Index 1 makes the handler write the slats fields, index 0 the blind fields.
     */
    val slatsListener = SeekChangeHandler(this, 1)

    val blindsListener = SeekChangeHandler(this, 0)



    override fun build(context: ResourceContext): List<Any> {
        // With no device loaded, nothing is built, not even the base widgets.
        val device = this.device ?: return emptyList()
        val blinds = super.build(context)
        val widgets = WidgetList()
        WidgetBindingLambda(device, this, context, 11).invoke(widgets)
        return blinds + widgets
    }

    override fun applyDevice(loadedDevice: Device) {
        // Non-blind devices send TimerViewAction(9) to the view and never reach the base
        // applyDevice.
        if (loadedDevice.type != DeviceType.BLIND) {
            sendToView(TimerViewAction(9))
            return
        }
        super.applyDevice(loadedDevice)
    }


}
