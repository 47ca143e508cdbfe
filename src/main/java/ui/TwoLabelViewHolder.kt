/*
 * Holds a row's title and subtitle views, found once at construction; its bindExtra adds no color
 * or other styling.
 */
package ui

import android.view.View
import android.widget.TextView
import app.parameter.ui.ParameterViewHolder
import app.schedule.ui.LocalizationService
import de.priverex.upb.R

class TwoLabelViewHolder(v: View, ls: LocalizationService):
    ParameterViewHolder(v,ls) {

    val title: TextView = v.findViewById(R.id.title)
    val subtitle: TextView = v.findViewById(R.id.subtitle)

    override fun bindExtra() {
    }

}
