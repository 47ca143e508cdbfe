package adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of items. [swap] replaces the list and tells the view only
 * what changed: rows are matched by [getItemId], and a matched row is rebound when its item no
 * longer equals the old one.
 */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var items: List<T> = emptyList()
        private set

    /**
     * What identifies [item] across lists (by default the item itself).
     */
    open fun getItemId(item: T): Any? = item

    fun getItem(position: Int): T? = items.getOrNull(position)

    /**
     * The position of the row showing [item] (matched by [getItemId], or by the item when it has no
     * id), -1 when there is none.
     */
    fun getPosition(item: T): Int {
        val id = getItemId(item)
        // An adapter without ids (RecyclerView.NO_ID) finds the row by the item itself.
        if (id == RecyclerView.NO_ID) return items.indexOf(item)
        return items.indexOfFirst { getItemId(it) == id }
    }

    override fun getItemCount(): Int = items.size

    fun swap(newItems: List<T>) {
        val old = items
        val new = newItems.toList()
        items = new
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                getItemId(old[oldPosition]) == getItemId(new[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition] == new[newPosition]
        }).dispatchUpdatesTo(this)
    }
}
