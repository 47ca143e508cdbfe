package app.devicelist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.WrappedAdapterObserver

/**
 * An adapter wrapping a [RecyclerView.Adapter]
 * instance, decorating it by additional header and footer items.
 *
 */
class WrapperAdapter(adapter: RoomAdapter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Check if the specified position is a wrapped list item.
     *
     * @param position The position to check.
     * @return True if this position is used for list items.
     */
    fun isWrappedPosition(position: Int): Boolean {
        // Positions run headers first, then wrapped items, then footers. Example: with 2 headers
        // and 5 items, positions 2 to 6 are wrapped and 7 onward are footers.
        return (position >= headers.size
                && position < headers.size + wrappedAdapter.getItemCount())
    }

    override fun getItemCount(): Int {
        return headers.size + wrappedAdapter.getItemCount() + footers.size
    }

    override fun getItemId(position: Int): Long {
        return if (isWrappedPosition(position)) {
            wrappedAdapter.getItemId(position - headers.size)
        } else if (position < headers.size) {
            // For headers and footers, the same headerIds and footerIds entry serves as both item
            // id and view type. A position with no entry throws.
            headerIds.get(position)!!.toLong()
        } else {
            footerIds.get(position - headers.size - wrappedAdapter.getItemCount())!!.toLong()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isWrappedPosition(position)) {
            wrappedAdapter.getItemViewType(position - headers.size)
        } else if (position < headers.size) {
            headerIds.get(position)!!
        } else {
            footerIds.get(position - headers.size - wrappedAdapter.getItemCount())!!
        }
    }

    /**
     * Header and footer holders are never bound. Their views are used as they are.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (isWrappedPosition(position)) {
            (wrappedAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
                .onBindViewHolder(viewHolder, position - headers.size)
        }
    }

    /**
     * View types are looked up in headerTypes first, then footerTypes, and only then passed to the
     * wrapped adapter. Header and footer types must therefore not collide with the wrapped
     * adapter's types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val headerIndex = headerTypes.get(viewType)
        return if (headerIndex != null) PlaceholderViewHolder(headers.get(headerIndex))
        else footerTypes.get(viewType)?.let {
            PlaceholderViewHolder(footers.get(it))}
                ?: wrappedAdapter.onCreateViewHolder(parent, viewType)
    }

    /**
     * List of the header views.
     * These will be bound to the view holders with equal index order.
     */
    val headers: MutableList<View> = ArrayList<View>()

    /**
     * Map of the header view types to their index in [headers].
     */
    val headerTypes: MutableMap<Int, Int> = LinkedHashMap<Int, Int>()

    /**
     * Map of the header positions to their item IDs and view types.
     */
    val headerIds: MutableMap<Int, Int> = LinkedHashMap()

    /**
     * List of the footer views.
     * These will be bound to the view holders with equal index order.
     */
    val footers: MutableList<View> = ArrayList()

    /**
     * Map of the footer view types to their index in [footers].
     */
    val footerTypes: MutableMap<Int, Int> = LinkedHashMap()

    /**
     * Map of the footer positions to their item IDs and view types.
     */
    val footerIds: MutableMap<Int, Int> = LinkedHashMap()

    /**
     * The wrapped adapter instance.
     */
    @JvmField
    val wrappedAdapter: RecyclerView.Adapter<*>

    val adapterObserver: RecyclerView.AdapterDataObserver

    /**
     * Create a new WrapperAdapter instance.
     *
     * @param adapter The adapter around which the new wrapper will be built.
     */
    init {
        wrappedAdapter = adapter

        // Create the observer of the wrapped adapter
        adapterObserver = WrappedAdapterObserver(1, this);

        // Register the observer instance
        adapter.registerAdapterDataObserver(adapterObserver);
        // Stable-id mode is copied from the wrapped adapter once. It is set here because
        // RecyclerView rejects changing it once this adapter has registered observers.
        setHasStableIds(adapter.hasStableIds())
    }
}
