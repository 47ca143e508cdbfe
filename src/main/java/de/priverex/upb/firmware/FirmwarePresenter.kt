/*
 * Drives the firmware update screen by holding the current screen state, building widgets for it
 * and running the Bluetooth DFU update. Attaching a view subscribes to Bluetooth availability and
 * to exportable objects, which starts the chain through DfuCallback and DfuRunnable. From there
 * startDfu scans for the device in DFU mode, and performUpdate flashes the bootloader and
 * application images through the HttpManager. The two subscription fields act as guards so that
 * each step runs once, and both resetUpdate and detaching the view dispose them.
 */
package de.priverex.upb.firmware

import app.device.DispatchRunnable
import androidx.activity.FirmwareScreenState
import app.bluetooth.BluetoothAvailability
import app.bluetooth.BluetoothAvailabilityChecker
import app.bluetooth.BluetoothHelper
import app.bridge.DispatchFunction
import app.schedule.ui.TimerDescriptions
import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import de.priverex.upb.detail.blinds.BlindsWidgetBuilder
import app.dfu.DeviceState
import app.dfu.DfuStateRelay
import dfu.HttpManager
import app.dfu.DfuStartAction
import logging.Logger
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.UpbSdk
import app.prefs.RxPresenter
import app.binding.WidgetBinder
import app.dfu.state.FirmwareBank
import app.dfu.state.UpdateState
import app.resources.ResourceContext
import app.widget.WidgetList
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FirmwarePresenter(
    val deviceUid: String,
    val sdk: UpbSdk,
    val firmwareManager: HttpManager,
    val bluetoothHelper: BluetoothHelper
) : RxPresenter<UpdateFirmwareView>() {
    /**
     * Set from the device in enableDfuMode; while it is null, performUpdate stops before flashing.
     */
    var sensorType: SensorType? = null
    var dfuScanSubscription: Disposable? = null
    var dfuUpdateSubscription: Disposable? = null

    /**
     * Changed only through setState, so that each change triggers a render.
     */
    var viewState: FirmwareScreenState = LoadingScreen()

    /**
     * Blank until enableDfuMode fills it, and a blank mac skips adding to or removing from the DFU
     * list.
     */
    var macAddress: String = ""
    var dfuAddress: String = ""
    var deviceName: String = ""

    /**
     * The view calls these as plain functions; kind 0 retries, 1 closes, and 2 restarts discovery
     * and closes.
     */
    val refreshAction = DfuAction(this, 0)
    val closeAction = DfuAction(this, 1)
    val restartAction = DfuAction(this, 2)

    override fun build(context: ResourceContext) : WidgetList {

        when (val state = viewState) {
            is LoadingScreen -> {
                val deviceState = state.dfuConnection
                val builder = DfuStatusBuilder(context, deviceState.dfuProgress, deviceState.dfuState)
                val widgets = WidgetList()
                builder.invoke(widgets)
                return widgets
            }
            is FirmwareErrorScreen -> {
                val scanningPossible = state.scanningPossible
                // Building the error or idle screen also tears down any scan or update in progress
                // and resets the progress tracker.
                resetUpdate()
                val builder = BlindsWidgetBuilder(context, scanningPossible, this, 2)
                val widgets = WidgetList()
                builder.invoke(widgets)
                return widgets
            }
            is IdleFirmwareScreen -> {
                resetUpdate()
                val builder = WidgetBinder(context, 15, this)
                val widgets = WidgetList()
                builder.invoke(widgets)
                return widgets
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun updateBluetoothState() : Unit {
        val state = viewState
        // The current screen is kept while Bluetooth is usable; otherwise the error screen is
        // shown. An error screen is always rebuilt, so its flag follows availability: when
        // Bluetooth becomes possible, FirmwareErrorScreen(false) becomes
        // FirmwareErrorScreen(true).
        if (isBluetoothPossible() && state !is FirmwareErrorScreen) {
            return
        }
        setState(FirmwareErrorScreen(isBluetoothPossible()))
    }

    fun isBluetoothPossible() : Boolean {
        // Throws ClassCastException if the helper is not a BluetoothAvailabilityChecker.
        return (bluetoothHelper as BluetoothAvailabilityChecker).checkAvailability() == BluetoothAvailability.POSSIBLE
    }

    fun subscribeToView(view: UpdateFirmwareView) : Unit {
        super.onAttachView(view)
        updateBluetoothState()
        val availabilityChecker = bluetoothHelper as BluetoothAvailabilityChecker
        val bluetoothEvents = availabilityChecker.events.hide()
        // Each availability event re-runs updateBluetoothState through DfuCallback kind 8.
        val bluetoothSubscription = bluetoothEvents.subscribe(DfuCallback(this, 8))
        disposeIn_onDetachView(bluetoothSubscription)
        val exportableObjects = sdk.exportableObjects
        // Each exported set starts the chain: exportConfiguration, then loadDetailDevice,
        // enableDfuMode and startDfu.
        val exportSubscription = exportableObjects.subscribe(DfuCallback(this, 1), ActionCallback(8)::invoke)
        disposeIn_onDetachView(exportSubscription)
    }

    fun setState(state: FirmwareScreenState) : Unit {
        viewState = state
        dispatchRender()
    }

    fun startDfu() : Unit {
        // Returns unless the screen is loading, so callers must set a LoadingScreen first.
        val state = viewState as? LoadingScreen ?: return

        // DFU mode is already active, the update can start right away
        if (state.dfuConnection.dfuState != UpdateState.INVALID && firmwareManager.isDfuServiceRunning()) {
            performUpdate()
            return
        }

        // Otherwise ENABLING_DFU_MODE is shown, though the following updateBluetoothState replaces
        // it with the error screen when Bluetooth is unusable.
        setState(LoadingScreen(DeviceState(dfuState = UpdateState.ENABLING_DFU_MODE)))

        sdk.restartDiscovery()
        updateBluetoothState()

        // Only one scan runs at a time. A found device goes to startUpdate through kind 9, and a
        // failed scan goes to the error screen through kind 0.
        if (dfuScanSubscription == null) {
            val scanAddress = android.support.v4.media.session.AppHelpers.dfuAddressOf(macAddress)
            dfuScanSubscription = sdk.startDFUScan(deviceUid, scanAddress)
                .subscribe(DfuCallback(this, 9), DfuCallback(this, 0))
        }
    }

    fun performUpdate() : Unit {
        // A running update is not restarted; the field is cleared only by resetUpdate or by
        // detaching the view.
        if (dfuUpdateSubscription != null) {
            return
        }

        if (macAddress.isNotBlank()) {
            TimerDescriptions.registerTimerHandler(sdk.addDeviceToDFUList(macAddress))
        }

        sdk.stopDiscovery()

        dfuScanSubscription?.dispose()
        dfuScanSubscription = null

        // Without a sensor type the scan has already been stopped, but no update starts and the
        // screen stays as it is.
        val type = sensorType ?: return

        Logger.debug("startUpdate")
        // A bank compared against -1 counts as having no image. For example, bootloader -1 with
        // application 7 gives a first id of 7 and a partCount of 1, while bootloader 4 with
        // application 7 starts at 4 with a partCount of 2.
        val firmwareIds = firmwareManager.firmwareIds
        firmwareIds[FirmwareBank.BOOTLOADER] = HttpManager.findFirmware(FirmwareBank.BOOTLOADER, type)
        firmwareIds[FirmwareBank.APPLICATION] = HttpManager.findFirmware(FirmwareBank.APPLICATION, type)

        // With neither image available, the error observable routes to showUpdateError.
        val observable = if (firmwareIds[FirmwareBank.BOOTLOADER] == -1 && firmwareIds[FirmwareBank.APPLICATION] == -1) {
            Observable.error<DeviceState>(Throwable("No DFU-Firmware found."))
        } else {
            // Start with the bootloader if there is one, otherwise with the application
            var firstFirmwareId = firmwareIds[FirmwareBank.BOOTLOADER] ?: -1
            val applicationFirmwareId = firmwareIds[FirmwareBank.APPLICATION] ?: -1
            if (firstFirmwareId == -1) {
                firstFirmwareId = applicationFirmwareId
            }
            val partCount = firmwareIds.filterValues { it != -1 }.size
            firmwareManager.startDfuService(firstFirmwareId, dfuAddress, deviceName)
            // Retry signals are passed, five seconds later, to a DfuStartAction for the
            // application image.
            firmwareManager.progressTracker.retrySubject
                .delay(5000L, TimeUnit.MILLISECONDS)
                .subscribe(DfuStartAction(firmwareManager, dfuAddress, deviceName, applicationFirmwareId))
            val tracker = firmwareManager.progressTracker
            DfuStateRelay.dfuMode = partCount
            if (tracker.attempt > 2) {
                tracker.attempt = 1
            }
            tracker.stateSubject
                .doOnError(DispatchFunction(3, firmwareManager)::invoke)
                .doOnComplete(DispatchRunnable(1, firmwareManager))
        }

        // Progress states go to showProgress and errors to showUpdateError. Completion goes to
        // loadImportableObjects, which imports the configuration exported earlier.
        dfuUpdateSubscription = observable
            .subscribe(DfuCallback(this, 2), DfuCallback(this, 3), DfuRunnable(this, 0))
    }

    fun resetUpdate() : Unit {
        // Clearing both guards lets startDfu and performUpdate run again on the next attempt.
        dfuScanSubscription?.dispose()
        dfuScanSubscription = null

        dfuUpdateSubscription?.dispose()
        dfuUpdateSubscription = null

        // A fresh relay replaces the old state, retry and attempt data before any new run.
        firmwareManager.progressTracker = DfuStateRelay()

        if (macAddress.isNotBlank()) {
            TimerDescriptions.registerTimerHandler(sdk.removeDeviceFromDFUList(macAddress))
        }
    }

    override fun onAttachView(view: UpdateFirmwareView) : Unit {
        subscribeToView(view)
    }

    override fun onDetachView() : Unit {
        // Disposes the same subscriptions as resetUpdate, but leaves the tracker and the DFU list
        // untouched.
        super.onDetachView()

        dfuScanSubscription?.dispose()
        dfuScanSubscription = null

        dfuUpdateSubscription?.dispose()
        dfuUpdateSubscription = null
    }

}
