/*
 * Adds to the base list adapter a way to replace all items and redraw the whole list.
 */
package app.schedule.ui

import adapter.BaseListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class TimerListAdapter<T, VH : RecyclerView.ViewHolder> : BaseListAdapter<T, VH>() {
    fun replaceItems(newItems: List<T>) {
        this.swap(newItems)
        notifyDataSetChanged()
    }
}
