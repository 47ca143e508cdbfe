/*
 * Marks the value field with an error that names the allowed range from start to end.
 */
package ui.parameter

import de.priverex.upb.R
import net.grandcentrix.thirtyinch.ViewAction

class RangeErrorAction(val start: Int, val end: Int) : ViewAction<ParameterView> {
    override fun call(view: ParameterView) {
        val d: ParameterDialogFragment = view as ParameterDialogFragment
        d.parameterValue.setError(d.getString(R.string.parameter_range_error, start, end))
    }
}
