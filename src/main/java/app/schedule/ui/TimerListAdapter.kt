package app.schedule.ui

import adapter.BaseListAdapter

internal abstract class TimerListAdapter : BaseListAdapter() {
    fun replaceItems(newItems: List<Any>) {
        this.swap(newItems)
        // Everything is rebound after the swap, with no per-item change notifications.
        notifyDataSetChanged()
    }
}
