package app.parameters.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.functional.Transformer
import app.parameteredit.ParameterEditFragment
import app.prefs.ParameterListState
import app.widget.WidgetList
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.upbsdk.ext.toSerializableParameter

/**
 * The parameter dialogs and the parameter list widget of the parameter screens.
 */
object ParameterDialogs {

    /**
     * The dialog that edits [parameter] of the device [deviceUid]: the options of an enum, the text
     * of a text parameter, or else the value within its range and steps. Each reads "device_uid"
     * and "param" from its arguments.
     */
    @JvmStatic
    fun newEditValueDialog(deviceUid: String, parameter: Parameter): DialogFragment {
        val dialog: DialogFragment = when (parameter.type) {
            ParameterType.ENUM -> app.parameter.ParameterDialogFragment()
            ParameterType.TEXT -> ParameterEditFragment()
            else -> ui.parameter.ParameterDialogFragment()
        }
        dialog.arguments = Bundle().apply {
            putString("device_uid", deviceUid)
            putSerializable("param", parameter.toSerializableParameter())
        }
        return dialog
    }

    /**
     * Adds a parameter group list to [list], set up by [builder].
     */
    @JvmStatic
    fun parameterGroupList(list: WidgetList, builder: Transformer) {
        val state = ParameterListState()
        builder.invoke(state)
        list.addElement(state)
    }
}
