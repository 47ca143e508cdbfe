/*
 * Shows mode entries as list rows, titled through the localization service, with an optional click
 * callback per entry. selectedValue and activeValue are read at bind time to decide whether a
 * row's secondary check action is visible, while the primary action and subtitle are always
 * hidden.
 */
package de.priverex.upb.additionalfunctions

import android.view.LayoutInflater
import android.view.ViewGroup
import app.schedule.ui.LocalizationService
import de.priverex.upb.R
import adapter.BaseListAdapter as ListAdapterBase
import net.grandcentrix.libupb.ParameterEnumValue

class OperatingModeAdapter(val localizationService: LocalizationService) :
    ListAdapterBase<ParameterEnumValue, ParameterViewHolder>() {
    var itemClickListener: ((ParameterEnumValue) -> Unit)? = null;
    var selectedValue: ParameterEnumValue? = null;
    var activeValue: ParameterEnumValue? = null;

    override fun getItemId(item: ParameterEnumValue): Any {
        return -1L
    }

    public override fun onBindViewHolder(holder: ParameterViewHolder, i: Int) {
        // getItem must not return null for a bound position, or the !! throws.
        val type = getItem(i)!!;
        val listener = itemClickListener
        // holder.owner is the adapter that created the holder, which is this one.
        val owner = holder.owner
        val title = owner.localizationService.getString(type.localizationKey)
        val view = holder.listItem
        view.title = title
        view.actionSecondaryResId = R.drawable.ic_check
        view.setActionSecondaryVisible(type == owner.activeValue && type != owner.selectedValue)
        view.setActionPrimaryVisible(false)
        view.setSubtitleVisible(false)

        val itemView = holder.itemView
        // Holders are reused, so the listener is cleared when none is set; otherwise a row could
        // keep a click handler from an earlier bind.
        if (listener == null) {
            itemView.setOnClickListener(null)
        } else {
            itemView.setOnClickListener { listener(type) }
        }
    }

    public override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ParameterViewHolder {
        val context = viewGroup.context
        // attachToRoot is false because the RecyclerView adds the holder's view itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.rv_additional_function_operating_mode, viewGroup, false)!!
        return ParameterViewHolder(this, view)
    }
}
