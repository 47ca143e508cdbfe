package app.devicelist

import de.priverex.upb.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerListAdapter
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.RoomItem

/**
 * Adapter for rendering
 * [RoomItem]s.
 */
class RoomAdapter
/**
	 * Create a new RoomAdapter instance.
	 * @param localizationService The [LocalizationService]
	 * to use for localizing room names (if not set by user)
	 */(private val localizationService: LocalizationService
) : TimerListAdapter<RoomItem, RoomViewHolder>() {
    /**
	 * @param onDeviceClick The handler
	 * for registering click events on devices.
	 */
    @JvmField
    var onDeviceClick: ((DeviceItem) -> Unit)? = null

    /**
	 * @param onActionTouch The handler
	 * for registering touching events on device actions.
	 */
    @JvmField
    var onActionTouch: ((DeviceItem, Action) -> Unit)? = null

    /**
	 * @param onActionDown The handler
	 * for registering down action on device actions.
	 */
    @JvmField
    var onActionDown: ((DeviceItem, Action) -> Unit)? = null
    @JvmField
    var onActionUp: ((DeviceItem, Action) -> Unit)? = null

    /**
	 * @param onDeviceLongClick The handler
	 * for registering long click events on devices.
	 */
    @JvmField
    var onDeviceLongClick: ((DeviceItem) -> Unit)? = null

    /**
	 * @param maxSelected The maximum number of devices which can be selected.
	 */
    @JvmField
    var maxSelected: Int = 0

    /**
	 * The UIDs of the selected devices.
	 */
    var selectedUids: List<String> = emptyList()
        set(value) {
            // Notifications go out only when the list actually changes. Rooms are filtered against
            // the new selection, so an empty new selection notifies no room.
            if (field != value) {
                field = value

                // Mark corresponding rooms for changes
                for (room in items
                    .filter({ room -> selectedUids.firstOrNull({ uid -> room.devices.firstOrNull({ device -> device.uid == uid }) != null }) != null })) notifyItemChanged(
                    getPosition(room))
            }
        }

    // A missing room gives -1. Otherwise the id is the room UID's hashCode.
    override fun getItemId(position: Int): Long {
        val room: RoomItem? = getItem(position)
        return room?.room?.uid?.hashCode()?.toLong() ?: -1
    }

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        holder.also {
            val room = getItem(position)!!
            // A null or blank user-set name falls back to the localized default key.
            val name: String?
            name = if (!room.room.name.isNullOrBlank()) room.room.name
            else localizationService.localize(room.room.defaultLocalizationKey)
            (it.viewAnimator.value as TextView).setText(name)
            val selected = selectedUids
            // deviceUids is replaced before replaceItems, so the device rows rebound below see the
            // new selection.
            if (it.innerAdapter.deviceUids != selected) {
                it.innerAdapter.deviceUids = selected

                // Mark corresponding devices for changes
                for (device in it.innerAdapter.items
                    .filter({ device -> it.innerAdapter.deviceUids.firstOrNull({ uid -> uid != device.uid }) != null })) it.innerAdapter
                    .notifyItemChanged(it.innerAdapter.getPosition(device))
            }
            // maxSelected and the handlers are pushed on every bind. Changing them in this adapter
            // takes effect once a room is rebound.
            it.innerAdapter.setMaxSelected(maxSelected)
            it.innerAdapter.replaceItems(room.devices)
            it.innerAdapter.setOnItemClick(onDeviceClick)
            it.innerAdapter.setOnActionTouch(onActionTouch)
            it.innerAdapter.setOnActionDown(onActionDown)
            it.innerAdapter.setOnActionUp(onActionUp)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_room, parent, false)
        // onDeviceLongClick is read only here, when the holder is created.
        return RoomViewHolder(view, onDeviceLongClick)
    }

    // A room is identified by its UID
    override fun getItemId(item: RoomItem): Any {
        return item.room.uid
    }

    init {
        // Stable ids are set in init, before any observer can attach.
        setHasStableIds(true)
    }

}
