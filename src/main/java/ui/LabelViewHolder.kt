/*
 * Shows a parameter as one localized text label in a list row, looking up the label view lazily on
 * first use.
 */
package ui

import android.view.View
import android.widget.TextView
import app.parameter.ui.ParameterViewHolder
import app.parameter.ui.ViewFinder
import app.schedule.ui.LocalizationService
import net.grandcentrix.libupb.Parameter
import util.SafeLazy

//region *** Label Viewholder ***
class LabelViewHolder(v: View, ls: LocalizationService) :
        ParameterViewHolder(v,ls) {

    // Label view, looked up on first use
    val lazyView: SafeLazy<Any?> = SafeLazy(ViewFinder(v, 8))

    override fun bindExtra() {
        // Holders with callbacks get the secondary text color and all others the primary one.
        if (hasCallbacks()) {
            (lazyView._value as TextView).setTextColor(secondaryColor)
        } else {
            (lazyView._value as TextView).setTextColor(primaryColor)
        }
    }

    override fun bindParameter(
            parameter: Parameter,
            itemClick: ((Any) -> Unit)?,
            itemDefaultValueClick: ((Any) -> Unit)?,
            itemDebounce: ((Any) -> Unit)?,
            gudParam: Parameter?
    ) {
        super.bindParameter(parameter, itemClick, itemDefaultValueClick, itemDebounce,gudParam)
        val view = lazyView._value as TextView
        // The label text comes from the parameter's localization key, not from its value.
        view.text = localizationService.localize(parameter.localizationKey)
        // A zero int value hides the row with INVISIBLE, so the row still keeps its space in the
        // list; any other value shows it.
        itemView.visibility = if (parameter.value.intValue == 0) View.INVISIBLE else View.VISIBLE
    }
}
//endregion
