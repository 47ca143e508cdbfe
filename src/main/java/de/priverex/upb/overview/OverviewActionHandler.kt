package de.priverex.upb.overview

import logging.Logger2
import app.schedule.ui.TimerDescriptions

import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.upbsdk.helper.BluetoothConnectionInfo

/*
 * Handles tap, longpress begin and longpress release of a device action.
 */
class OverviewActionHandler constructor(private val owner : OverviewPresenter, private val kind : Int) : (Any?, Any?) -> Any?
{
    /**
     * Kind 0 is a tap, 1 a longpress begin, any other value a longpress release.
     */
    override fun invoke(p1 : Any?, p2 : Any?) : Any? = when (kind)
    {
        // execute action on SDK when tapped
        0 ->
        {
            val device : DeviceItem = p1 as DeviceItem
            val action : Action = p2 as Action
            Logger2.d("executing action $action")
            TimerDescriptions.checkResponse(owner.sdk.executeAction(action))
            
            Unit
        }
        
        // cache incoming updates while the button is held
        1 ->
        {
            val device : DeviceItem = p1 as DeviceItem
            val action : Action = p2 as Action
            // Cleared before the SDK call, so updates arriving during the hold are cached instead
            // of rendered.
            owner.ready = false
            
            // This is sent when the button is being held down
            if (device.type === DeviceType.SD_EXTENSION)
            {
                // Only SD extension devices get longpress calls on the SDK; for others the hold
                // only pauses updates.
                TimerDescriptions.checkResponse(owner.sdk.executeLongpressBegin(action))
            }
            
            Unit
        }
        
        // apply the updates cached while the button was held
        else ->
        {
            val device : DeviceItem = p1 as DeviceItem
            val action : Action = p2 as Action
            // Set first, so the stream filters pass new values again while the cached ones are
            // applied.
            owner.ready = true
            // A null list still renews the connection-info subscription without touching the
            // devices.
            owner.attachRoomsWithDevices(owner.roomsWithDevices)
            val rooms : List<Any>? = owner.pendingRooms
            if (rooms != null)
            {
                owner.rooms = rooms
                owner.dispatchRender()
            }
            
            val info : BluetoothConnectionInfo? = owner.bluetoothInfo
            if (info != null)
            {
                owner.favorites = info.list.keys.toList()
                owner.maxConnections = info.maxConnections
                owner.dispatchRender()
            }
            
            if (device.type === DeviceType.SD_EXTENSION)
            {
                TimerDescriptions.checkResponse(owner.sdk.executeLongpressRelease(action))
            }
            
            Unit
        }
    }
}
