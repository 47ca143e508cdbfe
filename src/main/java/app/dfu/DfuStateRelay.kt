/*
 * Turns the Nordic DFU library's listener callbacks into a stream of DeviceState snapshots on
 * stateSubject, and asks the caller to restart the update through retrySubject when another pass
 * is needed. Each callback replaces state with a copy holding the new connection or update stage,
 * so subscribers always receive a whole snapshot. The shared dfuMode selects one pass (1) or two
 * passes (2); in mode 2 the first pass is scaled to 0 to 10 percent and the second to 10 to 100.
 * The stream ends with complete after a final pass at 100 percent, or with an
 * IllegalStateException for any error not turned into a retry.
 */
package app.dfu

import app.rx.BooleanRelay
import app.rx.SubjectRelay
import app.dfu.state.ConnectionState
import app.dfu.state.UpdateState
import android.util.Log
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter

/**
 * This class emits [state] to [stateSubject]
 */
internal class DfuStateRelay : DfuProgressListenerAdapter() {
    /**
     * Ends either through complete in onDfuCompleted or through onError in onError.
     */
    val stateSubject = SubjectRelay()
    val retrySubject = BooleanRelay()
    var state = DeviceState()
    /**
     * One-based pass counter, incremented on each completion or set straight to 2 by a retried
     * error.
     */
    var attempt = 1
    /**
     * Overall percent across passes, read by onDfuCompleted to decide between finishing and
     * retrying.
     */
    var progressPercent = 0

    /**
     * In mode 2, stage and connection events are dropped during the second pass, so only progress
     * and abort snapshots are emitted then.
     */
    fun emitState() {
        if (attempt == 1 || dfuMode == 1)
            stateSubject.onNext(state)
    }

    override fun onDeviceConnected(deviceAddress: String) {
        super.onDeviceConnected(deviceAddress)
        Log.v("DFU", "onDeviceConnected($deviceAddress)")
        state = state.copy(connectionState = ConnectionState.CONNECTED)
        emitState()
    }

    override fun onDeviceConnecting(deviceAddress: String) {
        super.onDeviceConnecting(deviceAddress)
        Log.v("DFU", "onDeviceConnecting($deviceAddress)")
        state = state.copy(connectionState = ConnectionState.CONNECTING)
        emitState()
    }

    override fun onDeviceDisconnected(deviceAddress: String) {
        super.onDeviceDisconnected(deviceAddress)
        Log.v("DFU", "onDeviceDisconnected($deviceAddress)")
        state = state.copy(connectionState = ConnectionState.DISCONNECTED)
        emitState()
    }

    override fun onDeviceDisconnecting(deviceAddress: String?) {
        super.onDeviceDisconnecting(deviceAddress)
        Log.v("DFU", "onDeviceDisconnecting($deviceAddress)")
        state = state.copy(connectionState = ConnectionState.DISCONNECTING)
        emitState()
    }

    override fun onDfuAborted(deviceAddress: String) {
        super.onDfuAborted(deviceAddress)
        Log.v("DFU", "onDfuAborted($deviceAddress)")
        state = state.copy(
            dfuState = UpdateState.ABORTED
        )
        // Emitted directly rather than through emitState, so an abort is reported on every pass.
        stateSubject.onNext(state)
    }

    override fun onDfuCompleted(deviceAddress: String) {
        super.onDfuCompleted(deviceAddress)
        Log.v("DFU", "onDfuCompleted($deviceAddress)")
        // Incremented before the test: in mode 1 the first completion gives 2 > 1 and finishes; in
        // mode 2 the first gives 2, not above 2, so a retry is requested, and the second gives 3
        // and finishes. A pass ending below 100 percent also requests a retry.
        attempt++
        if (progressPercent == 100 && attempt > dfuMode) {
            stateSubject.complete()
        } else {
            retrySubject.accept(true)
        }
    }

    override fun onDfuProcessStarted(deviceAddress: String) {
        super.onDfuProcessStarted(deviceAddress)
        Log.v("DFU", "onDfuProcessStarted($deviceAddress)")
        state = state.copy(
            dfuState = UpdateState.DFU_PROCESS_STARTED
        )
        emitState()
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        super.onDfuProcessStarting(deviceAddress)
        Log.v("DFU", "onDfuProcessStarting($deviceAddress)")
        state = state.copy(
            dfuState = UpdateState.DFU_PROCESS_STARTING
        )
        emitState()
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        super.onEnablingDfuMode(deviceAddress)
        Log.v("DFU", "onEnablingDfuMode($deviceAddress)")
        state = state.copy(
            dfuState = UpdateState.ENABLING_DFU_MODE
        )
        emitState()
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        // Error 520 or 1029 on the first pass in mode 2 does not end the stream: attempt jumps to
        // 2 and a retry is requested; every other error terminates stateSubject.
        if ((error == 520 || error == 1029) && attempt == 1 && dfuMode == 2) {
            attempt = 2
            retrySubject.accept(true)
        } else
            stateSubject.onError(IllegalStateException("DFU update error [ mac address: $deviceAddress - error: $error - errorType: $errorType - message: $message ]"))
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        super.onFirmwareValidating(deviceAddress)
        Log.v("DFU", "onFirmwareValidating($deviceAddress)")
        state = state.copy(
            dfuState = UpdateState.FIRMWARE_VALIDATING
        )
        emitState()
    }

    override fun onProgressChanged(
        deviceAddress: String,
        percent: Int, speed: Float, avgSpeed: Float,
        currentPart: Int, partsTotal: Int,
    ) {
        super.onProgressChanged(
            deviceAddress, percent,
            speed, avgSpeed,
            currentPart, partsTotal
        )

        Log.v(
            "DFU", "onProgressChanged(" +
                    deviceAddress + ", " + percent + ", " + speed + ", " +
                    avgSpeed + ", " + currentPart + ", " + partsTotal + ")"
        )

        var progress = 0

        // With any dfuMode other than 1 or 2, progress stays 0 and progressPercent is left
        // unchanged.
        when (dfuMode) {
            1 -> {
                progress = percent
                progressPercent = progress
            }

            2 -> {
                // E.g. percent 55 on pass 1 gives round(5.5) = 6; percent 50 on pass 2 gives
                // round(45.0) + 10 = 55, and 100 gives exactly 100.
                if (attempt == 1) progressPercent = Math.round(percent * 0.1f)
                if (attempt == 2) progressPercent = Math.round(percent * 0.9f) + 10
                progress = progressPercent
            }
        }

        val dfuProgress = DfuProgress(progress, speed, avgSpeed, currentPart, partsTotal)

        state = state.copy(
            dfuState = UpdateState.DFU_IN_PROCESS,
            dfuProgress = dfuProgress
        )

        stateSubject.onNext(state)
    }

    companion object {
        /**
         * Shared by all instances; with 0, progressPercent never reaches 100, so every completion
         * requests a retry.
         */
        var dfuMode = 0
    }
}
