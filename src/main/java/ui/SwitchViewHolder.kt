/*
 * Binds a parameter to a switch row. The switch shows the localized label and the parameter's on
 * state. User toggles go back through a kind 0 CheckedChangeListener, which calls notifyChanged
 * with a copy set to the parameter's max or min value.
 */
package ui

import android.view.View
import android.widget.Switch
import app.parameter.ui.ParameterViewHolder
import app.parameter.ui.ViewFinder
import app.schedule.ui.LocalizationService
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.ext.on
import util.SafeLazy

//region *** Switch Viewholder ***
class SwitchViewHolder(v: View, ls: LocalizationService) :
        ParameterViewHolder(v,ls) {

    // Switch view, looked up on first use
    val lazySwitch: SafeLazy<Any?> = SafeLazy(ViewFinder(v, 14))

    override fun bindExtra() {
        if (hasCallbacks()) {
            (lazySwitch._value as Switch).setTextColor(secondaryColor)
        } else {
            (lazySwitch._value as Switch).setTextColor(primaryColor)
        }
    }

    override fun bindParameter(
            parameter: Parameter,
            itemClick: ((Any) -> Unit)?,
            itemDefaultValueClick: ((Any) -> Unit)?,
            itemDebounce: ((Any) -> Unit)?,
            gudParam: Parameter?
    ) {
        super.bindParameter(parameter, itemClick, itemDefaultValueClick, itemDebounce, gudParam)
        val view = lazySwitch._value as Switch
        // Read-only parameters leave the switch disabled so it cannot be toggled.
        view.isEnabled = parameter.writeable
        view.text = localizationService.localize(parameter.localizationKey)
        // The listener is detached before isChecked is set. Otherwise the programmatic set could
        // fire the previous binding's listener and report a change for a stale parameter.
        view.setOnCheckedChangeListener(null)
        view.isChecked = parameter.on
        // The new listener captures this bind's parameter, so later toggles copy the current one.
        view.setOnCheckedChangeListener(CheckedChangeListener(parameter, 0, this))
    }
}
//endregion
