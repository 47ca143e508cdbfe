package app.parameter.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R

/**
 * Looks up one view of the inflated item by tag. Tags 0–18 map to fixed ids, and any other tag
 * gets the label view. Every call runs findViewById again, and the result is null if the layout
 * lacks that id.
 */
class ViewFinder(private val view: View, private val tag: Int) : () -> Any? {
    override fun invoke(): Any? = when (tag) {
        // This tag's id must match an id in the inflated layout, or the call returns
        // null.
        0 -> view.findViewById<TextView>(R.id.parameter_group_title)
        1 -> view.findViewById<TextView>(R.id.cv_item_device_parameter_stack_header)
        2 -> view.findViewById<View>(R.id.cv_item_device_parameter_group_description)
        3 -> view.findViewById<RecyclerView>(R.id.cv_item_device_parameter_group_parameters)
        4 -> view.findViewById<LinearLayout>(R.id.cv_item_device_parameter_stack_header_container)
        5 -> view.findViewById<TextView>(R.id.cv_item_device_parameter_stack_value)
        6 -> view.findViewById<LinearLayout>(R.id.cv_item_device_parameter_stack_extra)
        7 -> view.findViewById<RecyclerView>(R.id.cv_item_device_parameter_stack_stack)
        8 -> view.findViewById<TextView>(R.id.tv_item_device_parameter)
        9 -> view.findViewById<TextView>(R.id.tv_item_device_parameter_description)
        10 -> view.findViewById<SeekBar>(R.id.sb_item_device_parameter)
        11 -> view.findViewById<TextView>(R.id.tv_item_device_parameter_value)
        12 -> view.findViewById<TextView>(R.id.tv_item_device_parameter_value_min)
        13 -> view.findViewById<ImageView>(R.id.civ_item_device_parameter_action)
        14 -> view.findViewById<Switch>(R.id.sw_toggle_button)
        15 -> view.findViewById<Button>(R.id.cv_item_device_parameter_button_button_secondary)
        16 -> view.findViewById<Button>(R.id.cv_item_device_parameter_button_button_primary)
        17 -> view.findViewById<TextView>(R.id.tv_item_device_parameter_button_label)
        18 -> view.findViewById<LinearLayout>(R.id.cv_item_device_parameter_button_container)
        else -> view.findViewById<TextView>(R.id.cv_item_device_parameter_label)
    }
}
