/*
 * Holds most of the overview presenter's callbacks in one function type, with the case picked by
 * kind. Some cases add widgets to a WidgetList during build, and others open views or recheck
 * Bluetooth. The rest buffer stream values while a button is held: when owner.ready is false,
 * kinds 1, 7 and 10 store the latest favorites, connection info and rooms with devices on the
 * owner. Kinds 9, 8 and 11 return ready, so their filters drop those values. The longpress release
 * handler sets ready back and applies what was cached.
 */
package de.priverex.upb.overview

import app.bluetooth.BluetoothAvailability
import app.bluetooth.BluetoothAvailabilityChecker
import app.bluetooth.BluetoothEvent
import app.prefs.WidgetDevices
import app.widget.IntReceiver
import app.widget.WidgetButton
import app.widget.WidgetList

import de.priverex.upb.R
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.upbsdk.helper.BluetoothConnectionInfo

/**
 * The presenter passes kind values 0 to 11; any value other than 0 to 10 runs the last branch.
 */
class OverviewFunction(
    private val owner : OverviewPresenter,
    private val kind : Int
) : (Any?) -> Any?
{
    override fun invoke(p1 : Any?) : Any? = when (kind)
    {
        // 0
        // Build the button below the lists and the Bluetooth state
        0 ->
        {
            val window : WidgetList = p1 as WidgetList
            val button = WidgetButton()
            button.setTitle(R.id.fab)
            button.setClickAction(owner.actionClickHandler)
            window.addElement(button)
            
            // The Bluetooth state widget is added only when rooms with devices exist and the state
            // is not POSSIBLE; with an empty device list no state is shown.
            if (owner.devices.isNotEmpty() && owner.bluetoothState != BluetoothAvailability.POSSIBLE)
            {
                val state = IntReceiver()
                state.setBluetoothState(owner.bluetoothState)
                window.addElement(state)
            }
            
            Unit
        }
        
        // 1
        // cache favorites while a button is held
        1 ->
        {
            val rooms : List<Any> = p1 as List<Any>
            
            // Values that arrive while ready is true are not stored here; the kind 9 filter passes
            // them on to the subscriber instead.
            if (!owner.ready)
            {
                owner.pendingRooms = rooms
            }
            
            Unit
        }
        
        // 2
        // open detail view with device
        2 ->
        {
            val device : DeviceItem = p1 as DeviceItem
            
            (owner.getViewOrThrow() as OverviewView)
                .openDeviceDetail(device)
            
            Unit
        }
        
        // 3
        // show delete device dialog
        3 ->
        {
            val device : DeviceItem = p1 as DeviceItem
            
            (owner.getViewOrThrow() as OverviewView)
                .openRemoveDeviceDialog(device.uid, device.name)
            
            Unit
        }
        
        // 4
        // display state of Bluetooth
        4 ->
        {
            val event : BluetoothEvent? = p1 as BluetoothEvent
            val helper : BluetoothAvailabilityChecker = owner.bluetoothHelper as BluetoothAvailabilityChecker
            // The event value is not used: any event triggers a fresh availability check and a
            // render.
            owner.bluetoothState = helper.checkAvailability()
            owner.dispatchRender()
            
            Unit
        }
        
        // 5
        // Build list of rooms with devices
        5 ->
        {
            val window : WidgetList = p1 as WidgetList
            // An empty device list is shown as a placeholder widget instead of the list.
            if (owner.devices.isNotEmpty())
            {
                val f = WidgetDevices()
                f.items3 = emptyList<Any>()
                f.setTitle(R.id.devices)
                f.setItems(owner.devices)
                f.setItems2(owner.favorites)
                f.count = owner.maxConnections
                f.action = owner.deviceDetailHandler
                // onFirst, onSecond and onThird get the tap, longpress begin and longpress release
                // handlers; the last two switch owner.ready, which drives the caching cases here.
                f.onFirst = owner.executeActionHandler
                f.onSecond = owner.longpressBeginHandler
                f.onThird = owner.longpressReleaseHandler
                // Only the device list gets a remove action; the favorites list in kind 6 sets
                // none.
                f.secondaryAction = owner.removeDeviceHandler
                window.addElement(f)
            } else
            {
                val f = IntReceiver()
                f.setTitle(R.id.devicesEmpty)
                window.addElement(f)
            }
            
            Unit
        }
        
        // 6
        // Build list of favorites
        6 ->
        {
            val window : WidgetList = p1 as WidgetList
            // The favorites list is built from owner.rooms, which attachRoomsWithFavorites fills.
            if (owner.rooms.isNotEmpty())
            {
                val f = WidgetDevices()
                f.items3 = emptyList<Any>()
                f.setTitle(R.id.favorites)
                f.setItems(owner.rooms)
                f.setItems2(owner.favorites)
                f.count = owner.maxConnections
                f.action = owner.deviceDetailHandler
                f.onFirst = owner.executeActionHandler
                f.onSecond = owner.longpressBeginHandler
                f.onThird = owner.longpressReleaseHandler
                window.addElement(f)
            } else
            {
                val f = IntReceiver()
                f.setTitle(R.id.favoritesEmpty)
                window.addElement(f)
            }
            
            Unit
        }
        
        // 7
        // cache info of Bluetooth connections while a button is held
        7 ->
        {
            val device : BluetoothConnectionInfo = p1 as BluetoothConnectionInfo
            // Only the latest info is kept; a newer value replaces an earlier cached one until the
            // button is released.
            if (!owner.ready)
            {
                owner.bluetoothInfo = device
            }
            
            Unit
        }
        
        // 8
        // pass the info only while no button is held
        8 ->
        {
            val info : BluetoothConnectionInfo = p1 as BluetoothConnectionInfo
            // Used as a filter after kind 7 in doOnNext, so a value that arrives while a button is
            // held is cached first and then dropped.
            owner.ready
        }
        
        // 9
        // pass the favorites only while no button is held
        9 ->
        {
            val rooms : List<Any> = p1 as List<Any>
            // Filter for the favorites stream, after kind 1 has cached the value.
            owner.ready
        }
        
        // 10
        // cache rooms with devices while a button is held
        10 ->
        {
            val rooms : List<Any> = p1 as List<Any>
            if (!owner.ready)
            {
                owner.roomsWithDevices = rooms
            }
            
            Unit
        }
        
        // 11
        // pass the rooms only while no button is held
        else ->
        {
            val rooms : List<Any> = p1 as List<Any>
            // Filter for the rooms-with-devices stream, run after kind 10 in doOnNext.
            owner.ready
        }
    }
}
