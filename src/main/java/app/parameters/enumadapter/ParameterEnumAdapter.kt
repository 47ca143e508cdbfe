/*
 * Shows the choices of an enumerated parameter as a list, one row per ParameterEnumValue, with a
 * check mark on the value equal to selectedValue. Callers set selectedValue and listener from
 * outside. Each bind reads them again, so a change to either shows on a row the next time that row
 * is bound.
 */
package app.parameters.enumadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ParameterEnumViewHolder
import app.listeners.ParameterValueClickListener
import app.prefs.ViewUtils
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerListAdapter
import de.priverex.upb.R
import net.grandcentrix.libupb.ParameterEnumValue

class ParameterEnumAdapter(val localizationService: LocalizationService) : TimerListAdapter<ParameterEnumValue, RecyclerView.ViewHolder>() {

    @JvmField
    var selectedValue: ParameterEnumValue? = null
    @JvmField
    var listener: ((Any?) -> Unit)? = null

    /**
     * Rows are identified by the item's value field.
     */
    override fun getItemId(item: ParameterEnumValue): Any {
        return item.value
    }

    /**
     * Only view type 0 exists, and onCreateViewHolder throws IllegalArgumentException for any
     * other type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)!!
        val enumHolder = holder as ParameterEnumViewHolder
        val selected = item == selectedValue
        // Each click hands listener, this item and 0 to ParameterValueClickListener, and a null
        // listener is passed along unchanged.
        enumHolder.itemView.setOnClickListener(ParameterValueClickListener(listener, item, 0))
        val titleView = enumHolder.itemView.findViewById<TextView>(R.id.parameter_enum_title)
        val descriptionView = enumHolder.itemView.findViewById<TextView>(R.id.parameter_enum_description)
        val checkView = enumHolder.itemView.findViewById<ImageView>(R.id.parameter_enum_check)
        titleView.text = localizationService.localize(item.localizationKey)
        // descriptionKey is forced non-null, so a value without one throws NullPointerException
        // during binding.
        descriptionView.text = localizationService.localize(item.descriptionKey!!)
        // The check mark is only shown for the selected value.
        ViewUtils.setVisible(checkView, selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutId = when (viewType) {
            0 -> R.layout.child_parameter_group_item
            else -> throw IllegalArgumentException()
        }
        val view = inflater.inflate(layoutId, parent, false)
        return when (viewType) {
            0 -> ParameterEnumViewHolder(view)
            else -> throw IllegalArgumentException()
        }
    }

}
