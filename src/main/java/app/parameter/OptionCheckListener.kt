/*
 * Copies the checked radio button's id into the presenter's parameter as its int value, keeping
 * its string value.
 */
package app.parameter

import android.widget.RadioGroup
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.copy

class OptionCheckListener(
        val fragment: ParameterDialogFragment
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val presenter = fragment.presenter
        // Skips the copy when the id already matches, as when the presenter's initial check
        // selects the current value.
        if (checkedId != presenter.parameter!!.value.intValue) {
            presenter.parameter = presenter.parameter!!.copy(value = ParameterValue(
                    presenter.parameter!!.value.stringValue,
                    checkedId))
        }
    }
}
