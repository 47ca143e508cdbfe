package app.devicelist

import de.priverex.upb.R
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.util.VisibilityUtils
import divider.DividerBuilder
import net.grandcentrix.libupb.DeviceItem

class RoomViewHolder
/**
 * Create a new ViewHolder instance.
 * @param view
 * @param onItemLongClick
 */(view: View,
            onItemLongClick: ((DeviceItem) -> Unit)?
) : RecyclerView.ViewHolder(view) {
    // Each room row owns its own device list adapter.
    val innerAdapter: DeviceAdapter = DeviceAdapter()
    val viewAnimator: Lazy<View> = lazy { view.findViewById<View>(R.id.view_animator) }

    init {
        // This is set before the adapter is attached, so a bind never reads the uninitialized
        // lateinit property.
        this.innerAdapter.deviceUids = emptyList()
        // Stable ids are set before setAdapter, while no observer is registered yet.
        this.innerAdapter.setHasStableIds(true)

        val devices: RecyclerView = view.findViewById<RecyclerView>(R.id.rv_devices)
        val layoutManager = LinearLayoutManager(devices.context)

        // Configure the viewholder layout
        val animator = VisibilityUtils.setupLayoutManager(devices, layoutManager)
                // Change animations are off, so notifyItemChanged on a selection change rebinds
                // rows in place.
                animator.setSupportsChangeAnimations(false)
                devices.setItemAnimator(animator)
                // The line starts after the rows' icon column and also closes the last row.
                val divider =
                    DividerBuilder(devices.getContext()).apply {
                        applyDefaults()
                        useStartSpace = true
                        showLastDivider = true
                    }.build()

                devices.addItemDecoration(divider)

                // Disable over-scrolling to bound effects
                devices.setOverScrollMode(View.OVER_SCROLL_NEVER)


                // Bind recyclerview to innerAdapter instance
                devices.setAdapter(this.innerAdapter)
                // The long-click handler is fixed when the holder is created. Later changes to
                // onDeviceLongClick in RoomAdapter do not reach existing holders.
                this.innerAdapter.setOnItemLongClick(onItemLongClick)
            }
        }
