package app.dfu

import firmware.ConnectionState
import firmware.UpdateState

/**
 * Defaults describe a disconnected device with an empty address, no update state and zero
 * progress.
 */
class DeviceState(
    val macAddress: String = "",
    val connectionState: ConnectionState = ConnectionState.DISCONNECTED,
    val dfuState: UpdateState = UpdateState.INVALID,
    val dfuProgress: DfuProgress = DfuProgress(0, 0.0f, 0.0f, 0, 0)
)
