/*
 * Binds FunctionViewModel rows for the switching list. Each row shows a localized title, a check
 * icon for the selected item and a click handler built from itemClickListener. For items that
 * carry a Parameter, the row also shows a seek bar set to that parameter's percentage. Every view
 * holder is created with this adapter as its listener, so binding reads the selection fields and
 * listeners from the adapter at bind time.
 */
package de.priverex.upb.configure.switching

import app.functional.BinaryFunction as p_2
import adapter.BaseListAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SeekBarListener as PercentSeekBarListener
import de.priverex.upb.R
import ui.ClickHandler as ItemClickListener
import app.schedule.ui.LocalizationService
import app.schedule.ui.StringResolver as LocalizationServiceImpl
import net.grandcentrix.upbsdk.ext.percentageValue

class SwitchingListAdapter(val localizationService: LocalizationService) : BaseListAdapter<FunctionViewModel, SwitchingViewHolder>() {

    var itemClickListener: ((Any?) -> Any?)? = null
    var changeListener: p_2? = null
    var previousItem: FunctionViewModel? = null
    var selectedItem: FunctionViewModel? = null

    /**
     * Every item reports the same id, -1L, so ids cannot tell rows apart.
     */
    override fun getItemId(item: FunctionViewModel): Any {
        return -1L
    }

    override fun onBindViewHolder(holder: SwitchingViewHolder, position: Int) {
        val viewHolder = holder as SwitchingViewHolder
        val item = getItem(position) as FunctionViewModel
        val adapter = viewHolder.listener
        val service = adapter.localizationService
        val localizationKey = item.parameterValue.localizationKey
        // The cast requires the service to be the LocalizationServiceImpl type, and its localize
        // throws IllegalStateException for a key that is not an Int.
        val text = (service as LocalizationServiceImpl).localize(localizationKey)
        val title = viewHolder.title
        title.text = text
        val icon = viewHolder.icon
        icon.setImageResource(R.drawable.ic_check)
        // The check mark marks the selected item unless it is the previously selected one.
        val showCheck = item == adapter.selectedItem && item != adapter.previousItem
        icon.visibility = if (showCheck) View.VISIBLE else View.INVISIBLE
        icon.contentDescription = if (showCheck) icon.context.getString(R.string.switching_function_selected) else null
        val clickCallback = adapter.itemClickListener
        // A null listener clears the click handler, so a recycled view keeps no stale callback
        // from an earlier bind.
        if (clickCallback == null) {
            viewHolder.itemView.setOnClickListener(null)
        } else {
            viewHolder.itemView.setOnClickListener(ItemClickListener(clickCallback, 10, item))
        }
        val parameter = item.parameter
        val container = viewHolder.container
        // For parameter items the formatted percentage replaces the localized title. The seek
        // bar's listener carries this item and the adapter, so changes apply to this row's
        // parameter. Other items hide the whole container.
        if (parameter != null) {
            val percentageValue = parameter.percentageValue
            container.visibility = View.VISIBLE
            val seekBar = viewHolder.seekBar
            seekBar.progress = percentageValue
            title.text = viewHolder.itemView.context.getString(R.string.switching_function_percentage, percentageValue)
            seekBar.setOnSeekBarChangeListener(PercentSeekBarListener(adapter, 1, item))
        } else {
            container.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchingViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_switching_function, parent, false)
        return SwitchingViewHolder(this, view)
    }
}
