/*
 * Copies a state object onto one UI element chosen at construction: kind picks what widget is cast
 * to and which state type bind accepts. Each branch checks the state type, hands over items,
 * selection, title or visibility, and re-creates listeners around the given state. A state of the
 * wrong type throws IllegalStateException, and a widget of the wrong type fails at its cast. The
 * list branches follow one order: swap in the items first, then move the selection and refresh the
 * old and new selected rows. The only state kept between calls is the page-change listener of kind
 * 4.
 */
package app.binding

import android.widget.LinearLayout
import app.configure.device.ParameterCallbackInvoker
import app.configure.device.ParameterListFragment
import app.pager.DevicePagerAdapter
import app.pager.PageKind
import app.prefs.DeviceConfig
import app.prefs.ListState
import app.prefs.ParameterListState
import app.prefs.TitleState
import app.prefs.ValueState
import app.prefs.ViewUtils
import app.sdk.bridge.ShadowHolder
import app.timer.ui.TimerScheduleCallback
import app.widget.IntReceiver
import binding.Binding
import de.priverex.upb.R
import de.priverex.upb.additionalfunctions.AdditionalFunctionsActivity
import de.priverex.upb.configure.ConfigureActivity
import de.priverex.upb.configure.ConfigureAdapter
import de.priverex.upb.configure.ConfigurePageChangeListener
import de.priverex.upb.configure.pin.PinActivity
import de.priverex.upb.configure.room.RoomActivity
import de.priverex.upb.configure.switching.FunctionViewModel
import de.priverex.upb.configure.switching.SwitchingDispatcher
import de.priverex.upb.configure.switching.SwitchingFunctionActivity
import de.priverex.upb.detail.unknown.UnknownDetailActivity
import de.priverex.upb.pairing.type.DemoDeviceModel
import de.priverex.upb.pairing.type.DeviceTypeSelectorActivity
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.Room

/**
 * kind is read only in bind; 0 to 8 each have their own branch, and every other value, negative
 * ones included, falls to the device type selector branch.
 */
class ViewBindingAdapter(val target : Any, val kind: Int, val widget: Any) : Binding {
    /**
     * Holds the listener added by the last kind 4 bind, so the next bind can remove it before
     * adding its own; it stays null for every other kind.
     */
    private var boundPageChangeListener: ConfigurePageChangeListener? = null

    /**
     * Item lists are cast to typed lists, which cannot be checked at runtime because of erasure,
     * so an element of the wrong type only fails later, when the adapter reads it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bind(viewState: IntReceiver) {
        when(kind) {
            0 -> {
                // Reading value forces the lazy layout to be created on the first bind. This
                // branch checks no state type and uses only the visibility and enablement that
                // every IntReceiver has.
                val layout = (widget as Lazy<*>).value as LinearLayout
                // The widget's own properties (visible, enabled) go to the layout.
                ViewUtils.setVisible(layout, viewState.visible)
                ViewUtils.setEnabled(layout, viewState.enabled)
            }
            1 -> {
                when (viewState) {
                    is ParameterListState -> {
                        val auf = widget as ParameterListFragment
                        val adapter = auf.adapter
                        adapter.replaceItems(viewState.items as List<ParameterGroup>)
                        // Both listeners and the selection listener are built anew on each bind
                        // around the current state, so events reach the latest state object.
                        adapter.changeListener = ParameterCallbackInvoker(viewState, 0)
                        adapter.clickListener = ParameterCallbackInvoker(viewState, 1)
                        adapter.selectionListener = ShadowHolder(15, viewState)
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + target + ", widget: " + viewState)
                }
            }
            2 -> {
                when (viewState) {
                    is DeviceConfig -> {
                        // The type fields are assigned before swap, so they are already in place
                        // when the new items arrive.
                        val dt : DeviceType = viewState.deviceType
                        (widget as ConfigureAdapter).deviceType = dt
                        (widget as ConfigureAdapter).sensorType = viewState.sensorType
                        (widget as ConfigureAdapter).swap(viewState.items)
                        (widget as ConfigureAdapter).clickListener = TimerScheduleCallback(viewState, 0)
                        (widget as ConfigureAdapter).checkedListener = TimerScheduleCallback(viewState, 1)
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + target + ", widget: " + viewState)
                }
            }
            3 -> {
                when (viewState) {
                    is ValueState -> {
                        (widget as AdditionalFunctionsActivity).operatingModeAdapter.swap(viewState.items as List<ParameterEnumValue>)
                        // The adapter is read after swap, so the selection update below runs
                        // against the new item list.
                        val adapter = (widget as AdditionalFunctionsActivity).operatingModeAdapter
                        val selected = viewState.value as ParameterEnumValue?
                        // refresh both the previously and the newly selected row
                        val previous = adapter.activeValue
                        // The previous value is recorded before activeValue changes. With no earlier
                        // selection, only the new row is refreshed.
                        adapter.selectedValue = previous
                        if (previous != null) {
                            // If the old and new values are the same item, that row is notified
                            // twice.
                            adapter.notifyItemChanged(adapter.getPosition(previous))
                        }
                        // Example: with previous at position 2 and selected at position 5, rows 2
                        // and 5 are refreshed; a null selected refreshes only row 2.
                        adapter.activeValue = selected
                        if (selected != null) {
                            // The state's listener is wrapped in a lambda that returns Unit; a
                            // null listener clears the adapter's click listener.
                            adapter.notifyItemChanged(adapter.getPosition(selected))
                        }
                        (widget as AdditionalFunctionsActivity).operatingModeAdapter.itemClickListener = viewState.listener?.let { listener -> { value: ParameterEnumValue -> listener.invoke(value); Unit } }
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + target + ", widget: " + viewState)
                }
            }
            4 -> {
                when (viewState) {
                    is ListState -> {
                        // In this branch target is the pager adapter and widget is the activity
                        // that owns the view pager.
                        val adapter = target as DevicePagerAdapter
                        // The lists are compared by equality, so an equal list skips
                        // notifyDataSetChanged and the pager does not re-query its pages.
                        if (viewState.items != adapter.pages) {
                            adapter.pages = viewState.items as List<PageKind>
                            adapter.notifyDataSetChanged()
                        }
                        (widget as ConfigureActivity).viewPager.setOffscreenPageLimit(adapter.pages.size)
                        // Only indexes from 0 to size − 1 are accepted; with 3 pages, 2 selects
                        // the last page and 3 throws. With no pages every index throws.
                        if (viewState.selectedIndex > -1 && viewState.selectedIndex < adapter.pages.size) {
                            (widget as ConfigureActivity).viewPager.setCurrentItem(viewState.selectedIndex)
                        }
                        else {
                            throw IllegalStateException("currentItem " + viewState.selectedIndex + " is out of range to " + adapter.pages.size)
                        }
                        val pager = (widget as ConfigureActivity).viewPager
                        // Removing the old listener first keeps exactly one listener from this
                        // adapter on the pager, however often bind runs.
                        boundPageChangeListener?.let { pager.removeOnPageChangeListener(it) }
                        val pageChangeListener = ConfigurePageChangeListener(viewState)
                        pager.addOnPageChangeListener(pageChangeListener)
                        boundPageChangeListener = pageChangeListener
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + R.id.ConfigureActivity_Designer + ", widget: " + viewState)
                }
            }
            5 -> {
                when (viewState) {
                    is TitleState -> {
                        // A null title leaves the current title in place, and with no action bar
                        // nothing is set.
                        viewState.title?.let {
                            (widget as PinActivity).supportActionBar?.setTitle(it)
                        }
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + target + ", widget: " + viewState)
                }
            }
            6 -> {
                when (viewState) {
                    is ValueState -> {
                        (widget as RoomActivity).roomAdapter.swap(viewState.items as List<Room>)
                        val adapter = (widget as RoomActivity).roomAdapter
                        // The previous selection is read before selectedRoom is overwritten and is
                        // kept in highlightedRoom.
                        val selected = viewState.value as Room?
                        val previous = adapter.selectedRoom
                        adapter.highlightedRoom = previous
                        if (previous != null) {
                            adapter.notifyItemChanged(adapter.getPosition(previous))
                        }
                        // Both rows are refreshed separately; if previous and selected are the
                        // same room, the same row is notified twice.
                        adapter.selectedRoom = selected
                        if (selected != null) {
                            adapter.notifyItemChanged(adapter.getPosition(selected))
                        }
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + target + ", widget: " + viewState)
                }
            }
            7 -> {
                when (viewState) {
                    is ValueState -> {
                        (widget as SwitchingFunctionActivity).switchingFunctionAdapter.swap(viewState.items as List<FunctionViewModel>)
                        val adapter = (widget as SwitchingFunctionActivity).switchingFunctionAdapter
                        val selected = viewState.value as FunctionViewModel?
                        val previous = adapter.selectedItem
                        adapter.previousItem = previous
                        if (previous != null) {
                            adapter.notifyItemChanged(adapter.getPosition(previous))
                        }
                        adapter.selectedItem = selected
                        if (selected != null) {
                            adapter.notifyItemChanged(adapter.getPosition(selected))
                        }
                        (widget as SwitchingFunctionActivity).switchingFunctionAdapter.itemClickListener = viewState.listener?.let { it::invoke }
                        (widget as SwitchingFunctionActivity).switchingFunctionAdapter.changeListener = SwitchingDispatcher(0, (widget as SwitchingFunctionActivity))
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + target + ", widget: " + viewState)
                }
            }
            8 -> {
                when (viewState) {
                    is TitleState -> {
                        viewState.title?.let {
                            (widget as UnknownDetailActivity).supportActionBar?.setTitle(it)
                        }
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + target + ", widget: " + viewState)
                }
            }
            else -> {
                when (viewState) {
                    is ValueState -> {
                        // This branch is reached for every kind not matched above, so widget must
                        // then be a device type selector activity.
                        val adapter = (widget as DeviceTypeSelectorActivity).deviceAdapter
                        (adapter).swap(viewState.items as List<DemoDeviceModel>)
                        val selected = viewState.value as DemoDeviceModel?
                        val previous = adapter.selectedItem
                        // The selection from before this bind is stored in initialItem before
                        // selectedItem is replaced.
                        adapter.initialItem = previous
                        if (previous != null) {
                            adapter.notifyItemChanged(adapter.getPosition(previous))
                        }
                        adapter.selectedItem = selected
                        if (selected != null) {
                            // A null selected value refreshes only the previously selected row, if
                            // there was one.
                            adapter.notifyItemChanged(adapter.getPosition(selected))
                        }
                    }
                    else -> throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " + target + ", widget: " + viewState)
                }
            }
        }
    }

}
