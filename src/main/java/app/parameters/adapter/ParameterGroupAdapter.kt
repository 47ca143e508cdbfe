/*
 * Binds parameter groups to list rows, and uses a MAC-address row only for the sensors group.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all follow one rule. Type 1 means the
 * group's localizationKey is "parameter_group_sensors" and one of its parameters has uid
 * GN_HTS_MAC_ADDRESS. Every other group is type 0. The four listener fields and selectedParameter
 * are set from outside and passed to the holder's bind each time a row is bound.
 */
package app.parameters.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.functional.BinaryFunction
import app.parameter.ui.ParameterGroupViewHolder
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerListAdapter
import app.ui.parameter.MacAddressGroupViewHolder
import de.priverex.upb.R
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ParameterId

class ParameterGroupAdapter(val localizationService: LocalizationService) : TimerListAdapter<ParameterGroup, ParameterGroupViewHolder>() {

    var selectedParameter: Parameter? = null
    var clickListener: ((Any?) -> Any?)? = null
    var dialogListener: ((Any?) -> Any?)? = null
    var selectionListener: BinaryFunction? = null
    var changeListener: ((Any?) -> Any?)? = null

    /**
     * Every group reports RecyclerView.NO_ID, so rows have no stable identity.
     */
    override fun getItemId(item: ParameterGroup): Any {
        return RecyclerView.NO_ID
    }

    override fun getItemViewType(position: Int): Int {
        val group = getItem(position)!!

        val macAddress = group.getParameters().find { parameter -> parameter.uid == ParameterId.GN_HTS_MAC_ADDRESS}
        val hasMacAddress = macAddress != null
        // Example: a sensors group without the MAC parameter gives 0, the same as any other group.
        return when(group.localizationKey) {
            "parameter_group_sensors" -> {
                if (hasMacAddress) 1 else 0
            }
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: ParameterGroupViewHolder, position: Int) {
        val item = getItem(position)!!

        // firstHint is the group's parameter whose uid and integer value both equal those of
        // selectedParameter. With no selection the let yields null, the comparison with true
        // fails, and firstHint is null.
        val firstHint = item.parameters.find { parameter ->
            parameter.uid == selectedParameter?.uid &&
                    selectedParameter?.value?.let { parameter.value.intValue == it.intValue } == true
        }
        val macAddress = item.parameters.find { parameter -> parameter.uid == ParameterId.GN_HTS_MAC_ADDRESS }
        val hasMacAddress = macAddress != null
        // Must mirror getItemViewType: the MacAddressGroupViewHolder cast only holds for type 1
        // holders, any mismatch throws ClassCastException.
        when (item.localizationKey) {
            "parameter_group_sensors" -> {
                if (hasMacAddress) {
                    (holder as MacAddressGroupViewHolder)
                            .bind(item, changeListener, clickListener, dialogListener, selectionListener, firstHint)
                } else {
                    holder
                            .bind(item, changeListener, clickListener, dialogListener, selectionListener, firstHint)
                }
            }
            else -> {
                holder
                        .bind(item, changeListener, clickListener, dialogListener, selectionListener, firstHint)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParameterGroupViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 1 inflates parameter_group_item. Type 0, and any other value, falls back to
        // parameter_item and a plain ParameterGroupViewHolder.
        val layoutId = when (viewType) {
            1 -> R.layout.parameter_group_item
            else -> R.layout.parameter_item
        }
        val view = inflater.inflate(layoutId, parent, false)
        return when (viewType) {
            1 -> MacAddressGroupViewHolder(view, localizationService)
            else -> {
                val holder = ParameterGroupViewHolder(view, localizationService)

                holder
            }
        }
    }

}
