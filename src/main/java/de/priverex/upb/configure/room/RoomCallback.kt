/*
 * Handles the presenter's events in one callable type, where kind picks the action. Kind 0 stores
 * an arriving device and kind 1 stores an arriving rooms list; both then render. Kind 2 handles a
 * rooms error. Any other kind fills an ItemListBinder from the presenter's state; build uses kind
 * 3 for this.
 */
package de.priverex.upb.configure.room

import de.priverex.upb.R
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Room
import app.prefs.ItemListBinder

class RoomCallback(val presenter: RoomPresenter, val kind: Int) : (Any?) -> Unit {
    override fun invoke(e: Any?) {
        when (kind) {
            0 -> with(presenter) {
                configurableDevice = e as ConfigurableDevice
                dispatchRender()
            }
            // Like kind 0, this updates state and then dispatches a render.
            1 -> with(presenter) {
                @Suppress("UNCHECKED_CAST")
                val rooms = e as List<Room>
                // An empty list keeps the earlier rooms and room and only moves to STATE_SECOND.
                if (rooms.isNotEmpty()) {

                    this.rooms = rooms
                    // If no room has the uid from the intent, room becomes null and closing saves
                    // nothing.
                    this.room = rooms.find { it.uid == presenter.roomUid }
                    selectionState = RoomSelectionState.STATE_THIRD
                } else {
                    selectionState = RoomSelectionState.STATE_SECOND
                }
                dispatchRender()
            }
            2 -> with(presenter) {
                val error = e as Throwable
                // No render is dispatched here, so the new state shows only on the next render.
                selectionState = RoomSelectionState.STATE_SECOND
                error.printStackTrace()
            }
            else -> with(e as ItemListBinder) {
                setId(R.id.activity_upb_room_list)
                setItems(presenter.rooms)
                value = presenter.room
            }
        }
    }
}
