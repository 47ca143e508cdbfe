/*
 * Renders each DeviceItem as a row in ActionViewHolder: its name, a status text, action buttons, a
 * type icon, an update badge, a sync label and click listeners. The status text comes from
 * connection status, device type and parameter. The setters only store nullable handlers.
 * onBindViewHolder reads them on every bind and captures them in the row's listeners, so a change
 * reaches a row only when that row is bound again. deviceUids and maxSelected together decide
 * whether a row is active, and only active rows get enabled, touchable action buttons. deviceUids
 * is lateinit and must be assigned before the first bind.
 */
package app.devicelist

import de.priverex.upb.R
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.functional.Supplier
import app.prefs.ViewUtils
import app.schedule.ui.LongPressTouchListener
import app.schedule.ui.TimerListAdapter
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.ActionType
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.upbsdk.ext.percentageValue

/**
 * Adapter for rendering
 * [DeviceItem]s.
 */
class DeviceAdapter : TimerListAdapter<DeviceItem, ActionViewHolder>() {
    /**
     * Hand over an optional handler
     * here to trigger on a click to a device item, inactive (synchronizing) or not.
     *
     * @param onItemClick The click handler.
     */
    fun setOnItemClick(onItemClick: ((DeviceItem) -> Unit)?) {
        // Only stored here; rows already bound keep the handler they captured until they are bound
        // again.
        this.onItemClick = onItemClick
    }

    /**
     * Hand over an optional handler
     * here to trigger on a long click to a device item, inactive (synchronizing) or not.
     *
     * @param onItemLongClick The long click handler.
     */
    fun setOnItemLongClick(onItemLongClick: ((DeviceItem) -> Unit)?) {
        this.onItemLongClick = onItemLongClick
    }

    /**
     * Hand over an optional handler
     * here to trigger on touches to action buttons.
     *
     * @param onActionTouch function to apply on touch action
     */
    fun setOnActionTouch(onActionTouch: ((DeviceItem, Action) -> Unit)?) {
        this.onActionTouch = onActionTouch
    }

    /**
     * Hand over an optional handler
     * here to trigger on touches to action buttons.
     *
     * @param onActionDown function to apply on touch action Down
     */
    fun setOnActionDown(onActionDown: ((DeviceItem, Action) -> Unit)?) {
        this.onActionDown = onActionDown
    }

    /**
     * Hand over an optional handler
     * here to trigger on touches to action buttons.
     *
     * @param onActionUp function to apply on touch action Up
     */
    fun setOnActionUp(onActionUp: ((DeviceItem, Action) -> Unit)?) {
        this.onActionUp = onActionUp
    }

    /**
     * Limit used when binding. A device is active if its uid is in deviceUids or if fewer than
     * maxSelected uids are selected. With maxSelected 2 and deviceUids ["a"], every row is active;
     * with ["a","b"], only a and b are active.
     */
    fun setMaxSelected(maxSelected: Int) {
        this.maxSelected = maxSelected
    }

    /**
     * The stable ID is the uid's hash as a Long, or -1 when getItem returns null for the position.
     */
    override fun getItemId(position: Int): Long {
        val device = getItem(position)
        val uid = if (device != null) device.uid else null
        return uid?.hashCode()?.toLong() ?: -1
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.also {
            // Assumes an item exists at every position the RecyclerView binds.
            val device = getItem(position)!!
            // The default maxSelected of 0 makes this true only for devices whose uid is already
            // selected.
            val active =
                deviceUids.contains(device.uid) || deviceUids.size < maxSelected
            // Copying the handlers into locals lets the checks at the end smart-cast them and lets
            // each listener keep the handler current at this bind.
            val onItemClick = onItemClick
            val onItemLongClick = onItemLongClick
            val onActionTouch = onActionTouch
            val onActionDown = onActionDown
            val onActionUp = onActionUp
            it.primaryLabel.text = device.name
            val context = it.context
            // Branch order matters: an unreachable device of any type shows the unreachable text,
            // and the type-based labels win over parameter-based ones.
            val deviceState: String? = when {
                device.status == ConnectionStatus.UNAVAILABLE ->
                    context.getString(R.string.unreachable)

                device.type == DeviceType.SD_EXTENSION ->
                    context.getString(R.string.start_driving)

                device.type == DeviceType.IMPULSE ->
                    context.getString(R.string.trigger)

                device.type == DeviceType.UNKNOWN ->
                    context.getString(R.string.device_unknown)

                device.parameter.type === ParameterType.PERCENTAGE &&
                device.type === DeviceType.DIMMER -> {
                    // Dimmer: a value of 0 reads as off; any other value shows percentageValue.
                    if (device.parameter.value.intValue == 0) {
                        context.getString(R.string.off)
                    } else {
                        context.getString(R.string.lights_on_percentage,
                            device.parameter.percentageValue)
                    }
                }

                device.parameter.type === ParameterType.PERCENTAGE &&
                device.type === DeviceType.BLIND -> {
                    when {
                        // Blind: 0 is the top position and 255 the bottom; any other value, for
                        // example 128, shows the driving text with percentageValue.
                        device.parameter.value.intValue == 0 ->
                            context.getString(R.string.top_position)

                        device.parameter.value.intValue != 255 ->
                            context.getString(R.string.driving_percentage,
                                device.parameter.percentageValue)

                        else -> context.getString(R.string.bottom_position)
                    }
                }

                // ON_OFF treats every non-zero value as on.
                device.parameter.type === ParameterType.ON_OFF ->
                    if (device.parameter.value.intValue != 0) {
                        context.getString(R.string.on)
                    } else {
                        context.getString(R.string.off)
                    }

                else -> device.parameter.value.stringValue
            }
            it.statusLabel.text = deviceState

            // Find which buttons should be present
            val actionsPresent: List<ActionType> = device.actions.map { action -> action.type }

            // Runs over every button in the holder, not just the device's actions. On a recycled
            // holder, buttons left over from the previous device are hidden unless this device is
            // reachable, not synchronizing and has an action of that type.
            for ((key, button) in it.actionButtons) {
                ViewUtils.setVisible(
                    button,
                    device.status != ConnectionStatus.UNAVAILABLE &&
                    !device.isSynchronizing &&
                    actionsPresent.contains(key)
                )
            }
            // Same condition as the visibility check, so only visible buttons are configured
            // below.
            if (device.status != ConnectionStatus.UNAVAILABLE && !device.isSynchronizing) {
                for (action in device.actions) {
                    // Actions whose type has no button in this layout are skipped.
                    val button = it.actionButtons[action.type]
                    if (button != null) {
                        // actionStates keeps the listener installed for this action type by an
                        // earlier bind of this holder. When that listener's released flag is true,
                        // the tint and listener updates below are skipped.
                        val listener = it.actionStates[action.type]
                        val pressed =
                            listener != null && listener.released
                        val enabled =
                            action.isEnabled && active
                        button.isEnabled = enabled
                        if (!pressed) {
                            button.backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    context,
                                    if (enabled) {
                                        R.color.primaryColour
                                    } else {
                                        R.color.neutral300
                                    }
                                )
                            )
                        }
                        // MOVE_UP and MOVE_DOWN each have a second view that mirrors the main
                        // button's enabled state and tint.
                        val extraButton: View? = when (action.type) {
                            ActionType.MOVE_UP -> it.moveUpButton
                            ActionType.MOVE_DOWN -> it.moveDownButton
                            else -> null
                        }
                        if (extraButton != null) {
                            extraButton.isEnabled = enabled
                            if (!pressed) {
                                extraButton.backgroundTintList =
                                    ColorStateList.valueOf(
                                        ContextCompat.getColor(
                                            context,
                                            if (enabled) {
                                                R.color.primaryColour
                                            } else {
                                                R.color.neutral300
                                            }
                                        )
                                    )
                            }
                        }
                        // A fresh LongPressTouchListener replaces the button's touch listener and
                        // the actionStates entry for this type.
                        if (device.status != ConnectionStatus.UNAVAILABLE &&
                            active &&
                            !pressed
                        ) {
                            val touchListener = LongPressTouchListener(button)
                            touchListener.setLongPressListener(
                                ConfigWidgetAction(
                                    onActionDown,
                                    device,
                                    action,
                                    onActionUp
                                )
                            )
                            // On release onActionTouch is invoked; if it is null, the release does
                            // nothing.
                            touchListener.onRelease = Supplier { onActionTouch?.invoke(device, action) }
                            button.setOnTouchListener(touchListener)
                            it.actionStates[action.type] = touchListener
                        }
                    }
                }
            }
            val icon = it.primaryIcon
            val context_icon = icon.context
            // Picks the icon and its accessibility text by device type. Dimmers and switches use
            // zero versus non-zero; blinds use the parameter's range.
            when (device.type) {
                DeviceType.DIMMER -> {
                    val iconLabel: String?
                    val iconResource: Int
                    if (device.parameter.value.intValue == 0) {
                        iconLabel = context_icon.getString(R.string.lights_off)
                        iconResource = R.drawable.i_lights_off
                    } else {
                        iconLabel = context_icon.getString(R.string.lights_on)
                        iconResource = R.drawable.i_lights_on
                    }
                    icon.setImageResource(iconResource)
                    icon.contentDescription = iconLabel
                    ViewUtils.setVisible(icon, true)
                }

                DeviceType.BLIND -> {
                    val parameter = device.parameter
                    val iconLabel: String?
                    val iconResource: Int
                    // Compares against the parameter's minValue and maxValue, while the status
                    // text uses fixed 0 and 255.
                    if (parameter.value.intValue == parameter.minValue) {
                        iconLabel = context_icon.getString(R.string.blind_top)
                        iconResource = R.drawable.i_blind_top
                    } else if (parameter.value.intValue == parameter.maxValue) {
                        iconLabel = context_icon.getString(R.string.blind_bottom)
                        iconResource = R.drawable.i_blind_bottom
                    } else {
                        iconLabel = context_icon.getString(R.string.in_between_position)
                        iconResource = R.drawable.i_blind_middle
                    }
                    icon.setImageResource(iconResource)
                    icon.contentDescription = iconLabel
                    ViewUtils.setVisible(icon, true)
                }

                // Switches and SD extensions share the off/on icons, chosen by zero versus
                // non-zero.
                DeviceType.SWITCH,
                DeviceType.SD_EXTENSION -> {
                    val iconLabel: String?
                    var iconResource: Int
                    if (device.parameter.value.intValue == 0) {
                        iconLabel = context_icon.getString(R.string.switch_off)
                        iconResource = R.drawable.i_off
                    } else {
                        iconLabel = context_icon.getString(R.string.switch_on)
                        iconResource = R.drawable.i_on
                    }
                    icon.setImageResource(iconResource)
                    icon.contentDescription = iconLabel
                    ViewUtils.setVisible(icon, true)
                }

                // Impulse devices always show the off icon and have no content description.
                DeviceType.IMPULSE -> {
                    icon.setImageResource(R.drawable.i_off)
                    icon.contentDescription = null
                    ViewUtils.setVisible(icon, true)
                }

                DeviceType.UNKNOWN -> {
                    icon.setImageResource(R.drawable.i_unknown)
                    icon.contentDescription = null
                    ViewUtils.setVisible(icon, true)
                }

                else -> {
                    // Every other type has its icon hidden, whatever image a recycled holder still
                    // holds.
                    ViewUtils.setVisible(icon, false)
                }
            }
            run {
                val updateBadge = it.secondaryIcon
                // The update badge is hidden for unreachable devices even when an update is
                // available.
                updateBadge.visibility = if (device.isUpdateAvailable &&
                    device.status != ConnectionStatus.UNAVAILABLE
                ) View.VISIBLE else View.GONE
            }
            // Runs after the icon image is set, so the tint applies to the current drawable.
            // Reachable, non-syncing rows clear the tint; otherwise the icon and both labels take
            // the inactive colour.
            if (device.status != ConnectionStatus.UNAVAILABLE &&
                !device.isSynchronizing
            ) {
                val drawable = icon.drawable
                drawable?.setTintList(null)
                it.primaryLabel.setTextColor(it.activeColor)
                it.statusLabel.setTextColor(it.disabledColor)
            } else {
                val tint = it.inactiveColor
                val drawable = icon.drawable
                drawable?.setTint(tint)
                it.primaryLabel.setTextColor(tint)
                it.statusLabel.setTextColor(tint)
            }
            run {
                val status = it.secondaryLabel
                // The sync label shows only while a reachable device is synchronizing.
                status.visibility = if (device.status != ConnectionStatus.UNAVAILABLE &&
                    device.isSynchronizing
                ) View.VISIBLE else View.GONE
            }
            // Listeners are set to null when no handler exists, which clears any listener a
            // recycled holder had from an earlier device.
            val clicked: View.OnClickListener? =
                if (onItemClick != null) View.OnClickListener { onItemClick(device) } else null
            val longClicked: View.OnLongClickListener? = if (onItemLongClick != null) DeviceLongClickListener(
                onItemLongClick, device) else null
            it.itemView.setOnClickListener(clicked)
            it.itemView.setOnLongClickListener(longClicked)
        }
    }

    /**
     * Inflated without attaching to parent, as RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_device, parent, false)
        return ActionViewHolder(view)
    }

    // A device is identified by its UID
    override fun getItemId(item: DeviceItem): Any {
        // This overload keys items by the raw uid, unlike the hashed Long from
        // getItemId(position).
        return item.uid
    }

    private var onItemClick: ((DeviceItem) -> Unit)? = null
    private var onItemLongClick: ((DeviceItem) -> Unit)? = null
    private var onActionTouch: ((DeviceItem, Action) -> Unit)? = null
    private var onActionDown: ((DeviceItem, Action) -> Unit)? = null
    private var onActionUp: ((DeviceItem, Action) -> Unit)? = null
    /**
     * Must be set before binding: RoomViewHolder sets it to an empty list on creation, and
     * RoomAdapter replaces it with the selected uids.
     */
    lateinit var deviceUids: List<String>
    /**
     * The 0 default means only devices already in deviceUids count as active until setMaxSelected
     * is called.
     */
    private var maxSelected = 0
}
