/*
 * Builds the sub-parameter screen from the device held by BaseLiveDataPresenter. build finds the
 * shown parameter in the device's parameter map and lists its subgroups through
 * SubParameterListFunction. List clicks go to valueObserver, which writes the changed parameter
 * back into the device, and long clicks go to deviceObserver.
 */
package de.priverex.upb.configure.parameter.detail.subparameter

import app.resources.ResourceContext
import app.binding.WidgetBinder
import app.bluetooth.BluetoothHelper
import app.schedule.ui.LocalizationService
import app.widget.IntReceiver
import app.widget.WidgetList
import de.priverex.upb.configure.parameter.subview.BaseLiveDataPresenter
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.replaceParameter

class SubParameterDetailPresenter(
    uid: String,
    sdk: UpbSdk,
    val parameter: Parameter,
    val localizationService: LocalizationService,
    bluetoothHelper: BluetoothHelper
) : BaseLiveDataPresenter<SubParameterDetailView>(uid, sdk, bluetoothHelper) {

    /**
     * Polling is on only for the GN_HTS_MAC_ADDRESS parameter.
     */
    override var enablePolling = parameter.uid == ParameterId.GN_HTS_MAC_ADDRESS

    val deviceObserver = WidgetBinder(this, 7, uid)
    /**
     * Without a configurable device the changed parameter is dropped; otherwise the device is
     * updated with the parameter replaced.
     */
    val valueObserver: (Any?) -> Unit = { changed ->
        configurableDevice?.let { updateDevice(it.replaceParameter(changed as Parameter)) }
    }

    override fun build(context: ResourceContext): List<IntReceiver> {
        // Until a device is loaded, or if the parameter has no subgroups, nothing is rendered, not
        // even the general screen.
        val device = configurableDevice ?: return emptyList()
        val subParameters = device.parameterMap[parameter.uid]?.subGroups ?: return emptyList()
        val screen = buildGeneralScreen(context)
        val widgets = WidgetList()
        SubParameterListFunction(this, subParameters).invoke(widgets)
        return screen.plus(widgets)
    }
}
