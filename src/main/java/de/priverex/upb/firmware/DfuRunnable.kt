/*
 * Completion callbacks for the update chain, picked by kind code. After the export it loads the
 * detail device, and after a finished update it reads the importable objects. After an import it
 * shows the idle screen, and once DFU mode is set it shows DFU_ENABLED.
 */
package de.priverex.upb.firmware

import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import app.dfu.DeviceState
import app.dfu.state.UpdateState
import io.reactivex.functions.Action

class DfuRunnable(
    val presenter: FirmwarePresenter,
    val kind: Int
) : Action {
    override fun run() {
        when (kind) {
            0 -> { loadImportableObjects() }
            1 -> { loadDetailDevice() }
            2 -> { presenter.setState(IdleFirmwareScreen.INSTANCE) }
            else -> { showDfuEnabled() }
        }
    }

    private fun showDfuEnabled() {
        val deviceState = DeviceState(dfuState = UpdateState.DFU_ENABLED)
        presenter.setState(LoadingScreen(deviceState))
    }

    private fun loadImportableObjects() {
        val storagePath = presenter.viewOrThrow.storagePath
        val importableObjects = presenter.sdk.getImportableObjects(storagePath)
        // Each emitted configuration is imported; if reading fails, the screen simply goes idle
        // rather than showing an error.
        val disposable = importableObjects.subscribe(DfuCallback(presenter, 4), DfuCallback(presenter, 5))
        presenter.disposeIn_onDetachView(disposable)
    }

    private fun loadDetailDevice() {
        // Only the first emission is used, so enableDfuMode runs once per load even if the source
        // keeps emitting.
        val firstDevice = presenter.sdk.getDetailDevice(presenter.deviceUid).firstElement()
        val observer = firstDevice.subscribe(DfuCallback(presenter, 6), ActionCallback(9)::invoke)
        presenter.disposeIn_onDetachView(observer)
    }

}
