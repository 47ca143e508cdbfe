/*
 * Routes single-value RxJava callbacks back into the presenter, choosing the handler by kind code,
 * and casts the value to the type that kind expects, so a mismatched pairing fails with a
 * ClassCastException. Together with DfuRunnable it forms the update chain. An exported
 * configuration leads to the detail device, then DFU mode, the DFU scan, the update itself and
 * finally the configuration import.
 */
package de.priverex.upb.firmware

import app.schedule.ui.TimerDescriptions
import app.dfu.DeviceState
import logging.Logger
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.ExportImportConfiguration
import net.grandcentrix.upbsdk.helper.DFUScanResult
import app.dfu.state.UpdateState

class DfuCallback(
    val presenter: FirmwarePresenter,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Kinds 0 and 7 share the scan-error handler; any kind above 8 treats the value as a DFU
        // scan result.
        when (kind) {
            0 -> { showScanError() }
            1 -> { exportConfiguration(p1 as ExportImportConfiguration) }
            2 -> { showProgress(p1 as DeviceState) }
            3 -> { showUpdateError(p1 as Throwable) }
            4 -> { importConfiguration(p1 as ExportImportConfiguration) }
            5 -> { showIdle() }
            6 -> { enableDfuMode(p1 as Device) }
            7 -> { showScanError() }
            8 -> { presenter.updateBluetoothState() }
            else -> { startUpdate(p1 as DFUScanResult) }
        }
    }

    /**
     * Mac, name and sensor type are stored before startDfu because performUpdate reads them later;
     * startDfu itself only proceeds while a LoadingScreen is shown.
     */
    private fun enableDfuMode(device: Device) {
        presenter.macAddress = device.mac
        presenter.deviceName = device.name
        presenter.sensorType = device.sensorType
        presenter.startDfu()

        // An unavailable device is not asked to enter DFU mode, though the scan from startDfu is
        // still under way. Success shows DFU_ENABLED through DfuRunnable kind 3, and failure shows
        // the scan error.
        if (device.status != ConnectionStatus.UNAVAILABLE) {
            val completable = presenter.sdk.setDFUMode(presenter.deviceUid)
            val observer = completable.subscribe(DfuRunnable(presenter, 3), DfuCallback(presenter, 7))
            presenter.disposeIn_onDetachView(observer)
        }
    }

    private fun showScanError() {
        val scanningPossible = presenter.isBluetoothPossible()
        presenter.setState(FirmwareErrorScreen(scanningPossible))
    }

    private fun showProgress(deviceState: DeviceState) {
        presenter.setState(LoadingScreen(deviceState))
    }

    private fun showUpdateError(error: Throwable) {
        Logger.error(error)

        val scanningPossible = presenter.isBluetoothPossible()

        presenter.setState(FirmwareErrorScreen(scanningPossible))
    }

    private fun showIdle() {
        presenter.setState(IdleFirmwareScreen.INSTANCE)
    }

    /**
     * Reached when the DFU scan emits; the reported address is where performUpdate sends the
     * firmware.
     */
    private fun startUpdate(result: DFUScanResult) {
        presenter.dfuAddress = result.dfuAddress

        val deviceState = DeviceState(dfuState = UpdateState.DFU_ENABLED)

        presenter.setState(LoadingScreen(deviceState))
        presenter.performUpdate()
    }

    private fun importConfiguration(configuration: ExportImportConfiguration) {
        val completable = presenter.sdk.importObjects(configuration)
        // A finished import returns to the idle screen, and a failed one is logged and shown as an
        // update error.
        val observer = completable.subscribe(DfuRunnable(presenter, 2), DfuCallback(presenter, 3))
        presenter.disposeIn_onDetachView(observer)
    }

    private fun exportConfiguration(configuration: ExportImportConfiguration) {
        // Only the updated device is exported
        configuration.devices.retainAll({ device -> device.uid == presenter.deviceUid })

        val storagePath = presenter.viewOrThrow.storagePath
        val completable = presenter.sdk.exportObjects(storagePath, configuration)
        // Whether the export succeeds or fails, doFinally then loads the detail device, which
        // starts the DFU-mode step.
        TimerDescriptions.registerTimerHandler(completable.doFinally(DfuRunnable(presenter, 1)))
    }

}
