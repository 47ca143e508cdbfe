/*
 * Builds the constant-light screen. It returns the base general widgets, followed by a WidgetList
 * that holds one ParameterListState made from the device's MD_GROUP_CONST_LIGHT sub-groups. When a
 * parameter in that list is clicked, it is replaced in the configurable device and the result is
 * passed to updateDevice.
 */
package de.priverex.upb.configure.parameter.subview.constantlight

import de.priverex.upb.R
import app.bluetooth.BluetoothHelper
import de.priverex.upb.configure.parameter.subview.BaseLiveDataPresenter
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.replaceSubParameter
import app.prefs.ParameterListState
import app.resources.ResourceContext
import app.widget.IntReceiver
import app.widget.WidgetList

class ConstantLightPresenter(deviceUid: String,
                             sdk: UpbSdk,
                             bluetoothHelper: BluetoothHelper)
   : BaseLiveDataPresenter<ConstantLightView>(deviceUid, sdk, bluetoothHelper) {

   override var enablePolling: Boolean = true

   private val handleParameterChanged: (Parameter) -> Unit = { parameter -> handleParameterChangedImpl(parameter) }

   /**
    * The WidgetList is appended even when buildWidgets adds nothing to it, so the result always
    * ends with it.
    */
   override fun build(context: ResourceContext): List<IntReceiver> {
      val regularWidgets = buildGeneralScreen(context)

      val widgetList = WidgetList()
      buildWidgets(widgetList)
      return regularWidgets + widgetList
   }

   private fun buildWidgets(widgetList: WidgetList) {
      // No element is added if the device is null, the group is missing from the map, or subGroups
      // is null.
      configurableDevice?.parameterMap?.get(ParameterId.MD_GROUP_CONST_LIGHT)
         ?.subGroups
         ?.let {
            widgetList.addElement(ParameterListState().apply {
               buildParameterGroup(it, this)
            })
         }
   }

   private fun buildParameterGroup(parameterList: List<ParameterGroup>, parameterGroupList: ParameterListState) {
      parameterGroupList.apply {
         // This id matches the activity's RecyclerView, which the renderer binds the state to.
         id = R.id.constant_light_recycler_view
         items = parameterList
         // The clicked value is cast to Parameter, so any other type throws ClassCastException.
         onClick = { changed -> handleParameterChanged(changed as Parameter) }
      }
   }

   /**
    * Nothing is sent when there is no device or replaceSubParameter yields null.
    */
   private fun handleParameterChangedImpl(parameter: Parameter) {
      configurableDevice
            ?.replaceSubParameter(parameter)
            ?.let { updateDevice(it) }
   }

   companion object {
      /**
       * A static entry point that calls the implementation directly instead of going through
       * handleParameterChanged.
       */
      @JvmStatic
      fun onParameterChanged(presenter: ConstantLightPresenter, parameter: Parameter) =
         presenter.handleParameterChangedImpl(parameter)
   }
}
