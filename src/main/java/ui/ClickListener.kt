/*
 * Passes the owning view holder's parameter to the click callback, reading it at click time so a
 * rebound holder sends its current parameter; every mode makes the same call.
 */
package ui

import android.view.View
import app.parameter.ui.ParameterViewHolder
import net.grandcentrix.libupb.Parameter

//region *** Delegated Click Mapping ***
class ClickListener(
        val click: (Parameter) -> Unit,
        val owner: ParameterViewHolder,
        val mode: Int
):
        View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> click(owner.parameter)
            else -> click(owner.parameter)
        }
    }

}
//endregion
