/*
 * Shows a list of rooms in a RecyclerView. Each row is an EditableRoomListItemView that shows the
 * room's title, an edit button for editable rooms, and a check mark for the selected room. Clicks
 * go to the onRoomClick and onEditClick callbacks, which are read when a row is bound. A change to
 * the callbacks or to selectedRoom or highlightedRoom shows only in rows bound afterwards.
 */
package app.ui.callbacks

import adapter.BaseListAdapter as BaseItemAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.configure.room.view.EditableRoomListItemView
import app.schedule.ui.LocalizationService
import net.grandcentrix.libupb.Room

class RoomListAdapter(
    val localizationService: LocalizationService
) :
    BaseItemAdapter<Room, RoomListAdapter.ViewHolder>() {

    var onRoomClick: ((Room) -> Unit)? = null
    var onEditClick: ((Room) -> Unit)? = null
    var highlightedRoom: Room? = null
    /**
     * A room gets the check mark only when it equals selectedRoom and does not equal
     * highlightedRoom.
     */
    var selectedRoom: Room? = null

    override fun getItemId(item: Room): Any {
        return -1L
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room = getItem(position)!!
        // Copying the callbacks into locals lets them be smart-cast to non-null and freezes the
        // callback captured for this row.
        val onRoomClick = onRoomClick
        val onEditClick = onEditClick
        val view = holder.view

        // Holders are recycled, so every visual attribute is set again on each bind.
        view.setActionPrimaryVisible(false)

        if (room.isEditable) {
            view.setEditRoomVisible(true)
            view.editRoomResId = net.grandcentrix.upbapp.R.drawable.ic_edit
        } else {
            view.setEditRoomVisible(false)
        }
        view.actionSecondaryResId = net.grandcentrix.upbapp.R.drawable.ic_check
        // A null or empty name falls back to the localized text for the room's default key.
        val title = if (room.name.isNullOrEmpty()) {
            localizationService.localize(room.defaultLocalizationKey)
        } else {
            room.name
        }
        view.title = title
        view.setSubtitleVisible(false)

        // A room that is both selected and highlighted shows no check mark.
        view.setActionSecondaryVisible(room == selectedRoom && room != highlightedRoom)

        holder.itemView.apply {
            if (onRoomClick != null) {
                setOnClickListener {
                    onRoomClick.invoke(room)
                }
            } else {
                setOnClickListener(null)
            }
        }

        // For rooms that are not editable, the edit listener is left as it was and only the button
        // is hidden.
        if (room.isEditable) {
            if (onEditClick != null) {
                view.setEditClickListener {
                    onEditClick.invoke(room)
                }
            } else {
                view.clearEditClickListener()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(net.grandcentrix.upbapp.R.layout.item_room_select, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout's root must be an EditableRoomListItemView, or this cast throws.
         */
        val view: EditableRoomListItemView = itemView as EditableRoomListItemView
    }
}
