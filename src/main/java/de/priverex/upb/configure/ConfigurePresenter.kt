/*
 * Presenter for configuring the single device named by deviceUid. It keeps the latest Device and
 * ConfigurableDevice from the SDK and builds the widget list from them. Its stream callbacks are
 * ConfigureEventHandler, ConfigureTask and ReceiverDispatcher instances built with this presenter
 * and a kind number, and they change its public fields. onCreate hands ConfigureTask kind 4 to
 * sdk.doAfterCommitted. onAttachView starts the detail stream, the Bluetooth check and, for
 * non-local devices, a connection sync. onDetachView disposes the detail stream unless
 * detailLoadFailed is set.
 */
package de.priverex.upb.configure

import app.binding.WidgetBindingLambda
import app.bluetooth.BluetoothAvailability
import app.bluetooth.BluetoothHelper
import app.confirm.ShowResultAction
import app.functional.ErrorHandler
import app.prefs.RxPresenter
import app.resources.ResourceContext
import de.priverex.upb.R
import util.DeviceRegistry
import app.schedule.ui.TimerDescriptions
import app.widget.IconElement
import app.widget.WidgetList
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import location.FunctionAdapter
import location.LocationProvider
import location.LocationService
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Device
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.helper.DeviceLocation
import net.grandcentrix.upbsdk.helper.hasValidCoordinates
import java.util.concurrent.TimeUnit

class ConfigurePresenter(val deviceUid: String,
                         val sdk: UpbSdk,
                         val bluetoothHelper: BluetoothHelper,
                         val locationService: LocationService,
                         val isLocalOnly: Boolean,
                         val reconnectEnabled: Boolean): RxPresenter<ConfigureView>() {

    var device: Device? = null

    /**
     * build renders configurableDevice. pendingConfigurableDevice holds a first-load model with a
     * non-empty uiPin, which goes to the view instead of being shown.
     */
    var configurableDevice: ConfigurableDevice? = null
    var pendingConfigurableDevice: ConfigurableDevice? = null

    var connected = false
    var demoDevice = false
    /**
     * Set by removeDevice, it switches build to the progress icon.
     */
    var removing = false

    /**
     * Empty until the first Device arrives. ConfigureTask kind 1 closes the connection by this
     * MAC.
     */
    var macAddress = ""

    var nameNotified = false

    /**
     * Starts true. While it is true, a location result without a city calls subscribeLocation,
     * which clears the flag.
     */
    var locationPending = true

    var created = false

    /**
     * Set in onCreate and cleared by the first ConfigurableDevice, so only that first model can be
     * held back for its uiPin.
     */
    var firstLoad = false
    var tickCount = 0

    /**
     * While true, onDetachView leaves detailSubscription running. Commit completion and commit
     * failure both reset it to false.
     */
    var detailLoadFailed = false
    var detailSubscription: Disposable? = null
    var statusSubscription: Disposable? = null

    var bluetoothState = BluetoothAvailability.POSSIBLE

    /**
     * Set while a commit started by the save menu runs.
     */
    var isCommitting = false

    /**
     * Cleared when the location error dialog is answered.
     */
    var displayName = true

    /**
     * Each Int passed to this kind 4 handler becomes tickCount.
     */
    val countListener = ConfigureEventHandler(this, 4)

    override fun build(context: ResourceContext): WidgetList {
        // With no ConfigurableDevice yet, or while removing, the list holds only an animated
        // progress icon. Otherwise WidgetBindingLambda fills a fresh list from the device.
        return configurableDevice?.let { device ->
            if (removing) {
                WidgetList().apply {
                    val progress = IconElement()
                    progress.setIcon(R.id.configure_progress)
                    progress.setAnimated(true)

                    addElement(progress)
                }
            } else {
                WidgetList().also { WidgetBindingLambda(this, context, device, 6, false).invoke(it) }
            }
        } ?: WidgetList().apply {
            val progress = IconElement()
            progress.setIcon(R.id.configure_progress)
            progress.setAnimated(true)

            addElement(progress)
        }
    }

    override fun onCreate() {
        super.onCreate()

        created = true
        firstLoad = true
        // ConfigureTask kind 4 stores the sdk.getDevice subscription in statusSubscription.
        sdk.doAfterCommitted().subscribe(ConfigureTask(this, 4))
    }

    override fun onAttachView(view: ConfigureView) {
        super.onAttachView(view)

        // A null subscription is treated like isDisposed returning true, so the first attach always
        // subscribes.
        if (detailSubscription?.isDisposed ?: true) {
            // Observe whole device
            detailSubscription = sdk.getDetailDevice(deviceUid).subscribe(
                    FunctionAdapter(ConfigureEventHandler(this, 8), 13),
                    FunctionAdapter(ErrorHandler(28), 3))
        }
        // Attach syncs here only for non-local devices. The detail handler still calls
        // syncConnection for every Device it receives.
        device?.let {
            if (!isLocalOnly) {
                syncConnection(it)
            }
        }

        // After 5000 ms, kind 0 refreshes Bluetooth availability and switches to the event stream,
        // where kind 1 checks again per event. The chain is registered through
        // disposeIn_onDetachView.
        disposeIn_onDetachView(Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .flatMap(FunctionAdapter(ConfigureEventHandler(this, 0), 4) as Function<Long, ObservableSource<Any>>)
                .subscribe(FunctionAdapter(ConfigureEventHandler(this, 1), 5),
                        FunctionAdapter(ErrorHandler(27), 6)))
        // Local-only presenters reset the flag on every attach, so location handling returns to
        // its pending branch.
        if (isLocalOnly) {
            locationPending = true
        }
    }

    /**
     * locationPending is cleared before subscribing, so this stream's results take the non-pending
     * branches of handler kind 2. A result with a city updates the device location.
     */
    fun subscribeLocation() {
        locationPending = false

        disposeIn_onDetachView((locationService as LocationProvider).observeLocation()
                .subscribe(FunctionAdapter(ConfigureEventHandler(this, 2), 7),
                        FunctionAdapter(ConfigureEventHandler(this, 3), 8)))
    }

    /**
     * Nothing happens for demo devices or when no view is attached. Status ordinal 1 opens the
     * connection, ordinal 0 closes it by uid and MAC, and any other ordinal returns without a
     * call.
     */
    fun syncConnection(device: Device) {
        if (!demoDevice && isViewAttached) {
            val completable = when (device.status.ordinal) {
                1 -> sdk.openConnection(deviceUid)
                0 -> sdk.closeConnection(deviceUid, device.mac)
                else -> return
            }
            TimerDescriptions.execute(completable)
        }
    }

    override fun onDetachView() {
        super.onDetachView()

        if (!detailLoadFailed) {
            detailSubscription?.dispose()
        }
    }

    /**
     * The progress state is rendered first. Local-only devices leave DeviceRegistry, are removed
     * in the SDK and have their status stream stopped at once. Other devices are discarded, and
     * their stream is stopped by ConfigureTask kind 3 or handler kind 7. ShowResultAction(11) is
     * sent without waiting for the discard.
     */
    fun removeDevice() {
        removing = true
        dispatchRender()

        if (isLocalOnly) {
            DeviceRegistry.deviceUids.remove(deviceUid)
            TimerDescriptions.execute(sdk.removeDevice(deviceUid))
            cancelStatusSubscription()
        } else {
            sdk.discardDevice(deviceUid).subscribe(ConfigureTask(this, 3),
                    FunctionAdapter(ConfigureEventHandler(this, 7), 12))
        }
        sendToView(ShowResultAction(11))
    }

    fun onCommitCompleted() {
        ConfigureTask(this, 2).run()
    }

    fun onCommitFailed(error: Throwable) {
        ConfigureEventHandler(this, 5).invoke(error)
    }

    /**
     * Runs after a commit succeeded or failed.
     */
    fun onCommitFinished() {
        // isCommitting is cleared before ConfigureTask kind 1, which closes the connection by
        // macAddress only for local-only devices.
        isCommitting = false
        ConfigureTask(this, 1).run()
    }

    fun cancelStatusSubscription() {
        statusSubscription?.let {
            // The field is cleared only when isDisposed is false; otherwise it keeps its reference.
            if (!it.isDisposed) {
                it.dispose()
                statusSubscription = null
            }
        }
    }

    /**
     * Throws IllegalStateException before any ConfigureDevice has arrived. The coordinates go into
     * the scheduler only when hasValidCoordinates holds, and a null scheduler stays null. With
     * invalid coordinates, the device is sent to updateDevice unchanged.
     */
    fun updateLocation(location: DeviceLocation) {
        var device = configurableDevice ?: throw IllegalStateException(
                "Can only update timer in state ConfigureDevice")

        if (location.hasValidCoordinates()) {
            val scheduler = device.scheduler
            device = device.copy(scheduler = scheduler?.copy(location.latitude, location.longitude))
        }

        TimerDescriptions.execute(sdk.updateDevice(device))
    }
}
