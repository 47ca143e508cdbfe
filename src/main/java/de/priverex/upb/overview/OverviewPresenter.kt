/*
 * Drives the overview screen. On view attach it subscribes to Bluetooth availability events and to
 * the SDK's rooms-with-devices and favorites streams, and each accepted rooms-with-devices update
 * resubscribes the connection info stream. Incoming values go into fields, and dispatchRender
 * leads to build, which assembles the widgets through OverviewFunction cases 6, 5 and 0. While the
 * ready flag is false, stream values go to the pending fields instead of the displayed ones until
 * the longpress release handler applies them.
 */
package de.priverex.upb.overview

import app.bluetooth.BluetoothAvailability
import app.bluetooth.BluetoothAvailabilityChecker
import app.bluetooth.BluetoothHelper
import app.prefs.RxPresenter
import app.resources.ResourceContext
import app.schedule.ui.TimerDescriptions
import app.ui.callbacks.DeferredResultAction
import app.widget.WidgetList

import de.priverex.upb.configure.timer.TimerViewAction

import io.reactivex.disposables.Disposable

import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.helper.BluetoothConnectionInfo


class OverviewPresenter(val sdk : UpbSdk, val bluetoothHelper : BluetoothHelper) : RxPresenter<OverviewView>()
{
    // Maximum number of Bluetooth connections, taken from the connection info
    var maxConnections : Int = 0
    
    // Connection info received while a button is held
    var bluetoothInfo : BluetoothConnectionInfo? = null
    
    // Rooms with devices received while a button is held
    var roomsWithDevices : List<Any>? = null
    
    // Favorites received while a button is held
    var pendingRooms : List<Any>? = null
    
    /**
     * Kept so attachRoomsWithDevices can dispose the previous connection info subscription before
     * starting a new one.
     */
    var bluetoothSubscription : Disposable? = null
    
    // Rooms with devices
    var devices : List<Any> = emptyList()
    
    // Favorites
    var rooms : List<Any> = emptyList()
    
    /**
     * Replaced by the checker's result in onAttachView before the first render there.
     */
    var bluetoothState : BluetoothAvailability = BluetoothAvailability.BLUETOOTH_UNAVAILABLE
    
    // Devices of the current Bluetooth connections
    var favorites : List<Any> = emptyList()
    
    // False while a button is held; updates are cached until it is released
    var ready = true
    
    // Opens the detail view of a device
    val deviceDetailHandler = OverviewFunction(this, 2)
    
    // Shows the dialog to remove a device
    val removeDeviceHandler = OverviewFunction(this, 3)
    
    // Click action of the button below the lists
    val actionClickHandler : DeferredResultAction = DeferredResultAction(17, this)
    
    val executeActionHandler = OverviewActionHandler(this, 0)
    
    /**
     * Sets ready to false; the release handler below sets it to true and replays the cached
     * values.
     */
    val longpressBeginHandler = OverviewActionHandler(this, 1)
    
    val longpressReleaseHandler = OverviewActionHandler(this, 2)
    
    override fun build(context : ResourceContext) : List<Any>
    {
        // The returned list holds the favorites widgets first, then the device widgets, then the
        // footer button.
        val roomWidgets = WidgetList()
        OverviewFunction(this, 6)(roomWidgets)
        val deviceWidgets = WidgetList()
        OverviewFunction(this, 5)(deviceWidgets)
        val widgets = roomWidgets + deviceWidgets
        val footerWidgets = WidgetList()
        OverviewFunction(this, 0)(footerWidgets)
        return widgets + footerWidgets
    }
    
    private fun attachBluetoothConnectionInfo(info : BluetoothConnectionInfo)
    {
        // Only the keys of the connection map are kept as favorites.
        favorites = info.list.keys.toList()
        maxConnections = info.maxConnections
        dispatchRender()
    }
    
    private fun attachRoomsWithFavorites(favorites : List<Any>)
    {
        rooms = favorites
        dispatchRender()
    }
    
    override fun onAttachView(view : OverviewView)
    {
        super.onAttachView(view)
        
        val helper = bluetoothHelper as BluetoothAvailabilityChecker
        // Read once right away so the first render has a state; later events recheck it through
        // kind 4.
        bluetoothState = helper.checkAvailability()
        dispatchRender()
        helper.events.hide()
            .subscribe(OverviewConsumer(OverviewFunction(this, 4), 8))
            .disposeIn_onDetachView()
        
        // doOnNext runs caching case 10 before filter 11. For example, a list arriving while a
        // button is held is stored in roomsWithDevices and dropped, and on release the handler
        // passes it to attachRoomsWithDevices.
        sdk.devicesByRoom()
            .doOnNext(OverviewConsumer(OverviewFunction(this, 10), 9))
            .filter(OverviewConsumer(OverviewFunction(this, 11), 27))
            .subscribe(
                OverviewConsumer(this::attachRoomsWithDevices, 28),
                OverviewConsumer(TimerDescriptions.createErrorReporter(), 29)
            )
            .disposeIn_onDetachView()
        
        // Same pattern for favorites: case 1 caches, case 9 filters, and attachRoomsWithFavorites
        // receives what passes.
        sdk.favorites()
            .doOnNext(OverviewConsumer(OverviewFunction(this, 1), 0))
            .filter(OverviewConsumer(OverviewFunction(this, 9), 5))
            .subscribe(
                OverviewConsumer(this::attachRoomsWithFavorites, 6),
                OverviewConsumer(TimerDescriptions.createErrorReporter(), 7)
            )
            .disposeIn_onDetachView()
    }
    
    fun attachRoomsWithDevices(devices : List<Any>?)
    {
        // Copied to a local so the null and disposed checks apply to one value.
        val bluetoothSubscription = bluetoothSubscription
        if (bluetoothSubscription != null && !bluetoothSubscription.isDisposed)
        {
            bluetoothSubscription.dispose()
        }
        
        // Every call restarts this subscription, including a release call with a null list.
        this.bluetoothSubscription = sdk.bluetoothConnectionInfo
            .doOnNext(OverviewConsumer(OverviewFunction(this, 7), 1))
            .filter(OverviewConsumer(OverviewFunction(this, 8), 2))
            .subscribe(
                OverviewConsumer(this::attachBluetoothConnectionInfo, 3),
                OverviewConsumer(TimerDescriptions.createErrorReporter(), 4)
            )
            .disposeIn_onDetachView()
        
        // A null list, such as a release with nothing cached, leaves the current devices
        // unchanged.
        if (devices != null)
        {
            // An empty device list switches the view to the devices tab, so a view must be
            // attached here.
            if (devices.isEmpty())
            {
                (getViewOrThrow() as OverviewView).showDevicesTab()
            }
            this.devices = devices
            dispatchRender()
        }
    }
    
    override fun onCreate()
    {
        super.onCreate()
        sendToView(TimerViewAction(13))
    }
}
