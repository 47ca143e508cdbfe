/*
 * Holds the room screen's state and turns it into widgets. onCreate subscribes to the device and
 * to the rooms list, and both subscriptions are disposed in onDestroy. RoomCallback instances
 * update the fields and dispatch a render. build always emits the general screen. It adds the room
 * list only once a non-empty rooms list has set STATE_THIRD. Row and edit clicks are passed to
 * ReceiverDispatcher with kinds 1 and 2.
 */
package de.priverex.upb.configure.room

import app.resources.ResourceContext
import de.priverex.upb.configure.BaseDevicePresenter
import de.priverex.upb.configure.ReceiverDispatcher
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Room
import net.grandcentrix.upbsdk.UpbSdk
import app.widget.IntReceiver
import app.widget.WidgetList
import app.prefs.ItemListBinder

/**
 * roomUid is the room preselected from the intent and is matched against each rooms update.
 */
class RoomPresenter(macAddress: String, val roomUid: String, sdk: UpbSdk) : BaseDevicePresenter<RoomView>(macAddress, sdk) {

    var rooms = emptyList<Room>()
    var room: Room? = null
    /**
     * Starts at FIRST, becomes THIRD for a non-empty rooms list, and becomes SECOND for an empty
     * list or an error.
     */
    var selectionState: RoomSelectionState = RoomSelectionState.STATE_FIRST
    /**
     * Stays null until the device subscription first emits.
     */
    var configurableDevice: ConfigurableDevice? = null

    override fun onCreate() {
        super.onCreate()
        val deviceUpdates = sdk.getDevice(deviceUid)
        val onDevice = RoomCallback(this, 0)
        // A device error is only printed; configurableDevice keeps its last value.
        disposeIn_onDestroy(deviceUpdates.subscribe({ onDevice(it) }, { error -> error.printStackTrace() }))
        val roomUpdates = sdk.rooms()
        val onRooms = RoomCallback(this, 1)
        val onRoomsError = RoomCallback(this, 2)
        // The rooms subscription uses separate callbacks for values and for errors.
        disposeIn_onDestroy(roomUpdates.subscribe({ onRooms(it) }, { onRoomsError(it) }))
    }

    /**
     * A row tap selects that room; it is saved when the screen is closed.
     */
    fun onItemClicked(room: Room) {
        ReceiverDispatcher(this, 1).invoke(room)
    }

    /**
     * The edit icon of a row opens the room's name editor.
     */
    fun onEditClicked(room: Room) {
        ReceiverDispatcher(this, 2).invoke(room)
    }

    override fun build(context: ResourceContext): List<IntReceiver> {
        // The general screen comes first; the room list, when present, is appended after it.
        return buildGeneralScreen(context) + when (selectionState) {

            RoomSelectionState.STATE_THIRD -> {
                val widgetList = WidgetList()
                val listView = ItemListBinder()
                // The items start empty and are then replaced with the presenter's rooms by the
                // kind 3 callback.
                listView.items = emptyList()
                RoomCallback(this, 3).invoke(listView)
                widgetList.add(listView)
                widgetList
            }

            // Until a non-empty rooms list arrives, no list widget is added.
            RoomSelectionState.STATE_FIRST, RoomSelectionState.STATE_SECOND -> emptyList()
        }
    }
}
