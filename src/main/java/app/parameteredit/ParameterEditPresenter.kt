/*
 * Keeps an edited copy of one parameter of one device, in sync with the fragment's text field. The
 * parameter and device properties come from ConfigurableDevicePresenter. Detaching and saving both
 * first fold the field text into parameter through updateValue. Saving then writes that text into
 * the device's own copy of the parameter, sends the updated device to the SDK, stores it locally
 * and asks the view to show a result.
 */
package app.parameteredit

import app.confirm.ShowResultAction
import app.schedule.ui.registerTimerHandler
import app.settings.ConfigurableDevicePresenter
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.findParameter
import net.grandcentrix.upbsdk.ext.replaceParameter

class ParameterEditPresenter(sdk: UpbSdk,
                             deviceUid: String,
                             parameter: Parameter) : ConfigurableDevicePresenter<ParameterEditView>(sdk, deviceUid, parameter) {
    fun updateValue(value: String) {
        // Only the string part changes and the old intValue is kept. For example, typing "12" over
        // a value with intValue 3 gives ParameterValue("12", 3), and that string is written back
        // into the field.
        parameter = parameter.copy(value = ParameterValue(value, parameter.value.intValue))
        (getViewOrThrow() as ParameterEditFragment).parameterValue.setText(parameter.value.stringValue)
    }

    override fun onAttachView(view: ParameterEditView) {
        super.onAttachView(view)
        (view as ParameterEditFragment).parameterValue.setText(parameter.value.stringValue)
        view.dialogTitle.text = view.localizationService.getString(parameter.localizationKey)
    }

    /**
     * The field is read before super.onDetachView, while getViewOrThrow can still reach the
     * fragment, so text typed before leaving is not lost.
     */
    override fun onDetachView() {
        val parameterValue = (getViewOrThrow() as ParameterEditFragment).parameterValue
        updateValue(parameterValue.text.toString())
        super.onDetachView()
    }

    override fun onSaveClicked() {
        val parameterValue = (getViewOrThrow() as ParameterEditFragment).parameterValue
        updateValue(parameterValue.text.toString())
        val uid = parameter.uid
        val value = parameter.value.stringValue
        // The device's stored parameter with the same uid is updated, and its own intValue is kept
        // rather than the edited copy's. A null device throws IllegalStateException.
        val current = (device ?: throw IllegalStateException("Device can not be null")).findParameter(uid)
        val updatedDevice = (device ?: throw IllegalStateException("Device can not be null")).replaceParameter(
                current.copy(value = ParameterValue(value, current.value.intValue)))
        sdk.updateDevice(updatedDevice).registerTimerHandler()
        // The local device is replaced right after the update call returns.
        device = updatedDevice
        sendToView(ShowResultAction(4))
    }
}
