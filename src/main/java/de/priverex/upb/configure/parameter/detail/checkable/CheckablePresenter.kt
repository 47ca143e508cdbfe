/*
 * Shows a parameter's enum values as a selectable list for one device. onCreate subscribes to the
 * device and hands each emission to CheckableCallback id 1, which stores it. build adds a widget
 * list bound to the enum values, the current choice and the id 0 listener to the general screen.
 */
package de.priverex.upb.configure.parameter.detail.checkable

import app.resources.ResourceContext
import app.binding.WidgetBindingLambda
import app.schedule.ui.LocalizationService
import app.widget.IntReceiver
import app.widget.WidgetList
import de.priverex.upb.configure.BaseDevicePresenter
import logging.Logger2
import mvp.BaseView
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.upbsdk.UpbSdk

class CheckablePresenter(
    uid: String,
    sdk: UpbSdk,
    val parameter: Parameter,
    val localizationService: LocalizationService,
    val description: String
) : BaseDevicePresenter<BaseView>(uid, sdk) {

    var configurableDevice: ConfigurableDevice? = null

    var selectedEnumValue: ParameterEnumValue? = null

    val listener = CheckableCallback(this, 0)

    override fun build(context: ResourceContext): List<IntReceiver> {
        // The user's last choice wins; otherwise it is the enum whose value equals the parameter's
        // int value, and if none matches, building throws.
        val selectedEnumValue = selectedEnumValue
            ?: parameter.enumValues.firstOrNull { it.value == parameter.value.intValue }
            ?: throw IllegalStateException("parameter enum value is not in parameter enum value list")

        val screen = buildGeneralScreen(context)
        val widgets = WidgetList()
        WidgetBindingLambda(this, parameter.enumValues, selectedEnumValue, 8).invoke(widgets)
        return screen.plus(widgets)
    }

    override fun onCreate() {
        super.onCreate()
        val device = sdk.getDevice(deviceUid)
        // Errors are only logged; the subscription is disposed in onDestroy.
        device.subscribe({ CheckableCallback(this, 1).invoke(it) }, { Logger2.e(it) })
            .disposeIn_onDestroy()
    }
}
