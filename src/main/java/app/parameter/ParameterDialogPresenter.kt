/*
 * Fills the dialog's RadioGroup with one button per enum value of the parameter, checks the
 * current value and saves the chosen int value through updateParameterValue. The button ids equal
 * the enum values, which lets OptionCheckListener store checkedId directly as the new value.
 */
package app.parameter

import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import app.confirm.ShowResultAction
import app.settings.ConfigurableDevicePresenter
import de.priverex.upb.R
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.upbsdk.UpbSdk

class ParameterDialogPresenter(
        sdk: UpbSdk,
        deviceUid: String,
        param: Parameter) : ConfigurableDevicePresenter<ParameterView>(sdk, deviceUid, param) {

    override fun onAttachView(view: ParameterView) {
        super.onAttachView(view)
        val type = parameter.type
        val enumVals = parameter.enumValues

        (view as ParameterDialogFragment).apply {
            // Cleared first so a repeated attach does not add a second set of buttons.
            paramOptions.removeAllViews()
            if (type == ParameterType.ENUM) {
                enumVals.forEach {
                    val paramName = localizationService.getString(it.localizationKey)
                    val v = it.value

                    RadioButton(activity, null, R.attr.radioButtonStyle).apply {
                        layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            // 4dp top and bottom margin
                            setMargins(0, (context.resources.displayMetrics.density * 4).toInt(), 0, (4 * context.resources.displayMetrics.density).toInt())
                        }
                        text = paramName
                        id = v
                        paramOptions.addView(this)
                    }
                }
            }
            // The listener is attached before check, so selecting the current value fires it;
            // since the id equals the stored int value, it writes nothing.
            paramOptions.setOnCheckedChangeListener(OptionCheckListener(this))
            paramOptions.check(parameter.value.intValue)

            dialogTitle.text = localizationService.getString(parameter.localizationKey)
        }
    }

    override fun onSaveClicked() {
        // Sends the value last stored by the listener, then ShowResultAction(2) to the view.
        updateParameterValue(parameter.uid, parameter.value.intValue)
        sendToView(ShowResultAction(2))
    }
}
