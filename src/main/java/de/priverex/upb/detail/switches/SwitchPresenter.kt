/*
 * Adapts the shared device presenter to switch-like devices. build reads the current switch state
 * and toggle action once and passes them to SwitchWidgetBinder. The long-press binders let the
 * view start and release held actions.
 */
package de.priverex.upb.detail.switches

import app.device.DevicePresenter
import de.priverex.upb.configure.timer.TimerViewAction
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.switchValue
import app.resources.ResourceContext
import app.schedule.ui.LocalizationService
import app.widget.WidgetList

class SwitchPresenter(deviceUid:String, sdk:UpbSdk,localizationService: LocalizationService):DevicePresenter(deviceUid,sdk,localizationService){

    /**
     * Both binders share the same SDK; mode 0 begins a long press and mode 1 releases it.
     */
    val longpressBegin = LongpressActionBinder(sdk, 0)
    val longpressRelease = LongpressActionBinder(sdk, 1)

    override fun build(context: ResourceContext): List<Any> {
        val device = device ?: return emptyList()

        // Both values are read once per build, so every widget in this pass shows the same
        // snapshot.
        val switchValue = device.switchValue
        val toggleAction = device.toggleAction
        val list = super.build(context) + buildDeviceActions(context)
        val widgets = WidgetList()
        SwitchWidgetBinder(device, this, switchValue, toggleAction, context).invoke(widgets)
        return list + widgets
    }

    override fun applyDevice(loadedDevice: Device) {
        // Only switch, impulse and SD extension devices are accepted. Any other type sends a
        // TimerViewAction and returns before the base class applies the device.
        if (loadedDevice.type != DeviceType.SWITCH && loadedDevice.type != DeviceType.IMPULSE
                && loadedDevice.type != DeviceType.SD_EXTENSION) {
            sendToView(TimerViewAction(11))
            return
        }
        super.applyDevice(loadedDevice)
    }
}
