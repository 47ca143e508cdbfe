package androidx.recyclerview.widget

import app.devicelist.WrapperAdapter

/**
 * Passes the changes of a [WrapperAdapter]'s wrapped adapter on to the wrapper (kind 1, the only
 * one the app creates), at positions shifted past the wrapper's headers.
 */
class WrappedAdapterObserver(private val kind: Int, private val owner: WrapperAdapter) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        owner.notifyDataSetChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        owner.notifyItemRangeChanged(positionStart + owner.headers.size, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        owner.notifyItemRangeChanged(positionStart + owner.headers.size, itemCount, payload)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        owner.notifyItemRangeInserted(positionStart + owner.headers.size, itemCount)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        owner.notifyItemRangeRemoved(positionStart + owner.headers.size, itemCount)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        // RecyclerView reports moves one item at a time.
        owner.notifyItemMoved(fromPosition + owner.headers.size, toPosition + owner.headers.size)
    }
}
