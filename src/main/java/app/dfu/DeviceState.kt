/*
 * Immutable snapshot of a device's address, connection and update state, and progress; defaults
 * are disconnected, invalid and zero.
 */
package app.dfu

import app.dfu.state.ConnectionState
import app.dfu.state.UpdateState

data class DeviceState(
    val macAddress: String = "",
    val connectionState: ConnectionState = ConnectionState.DISCONNECTED,
    val dfuState: UpdateState = UpdateState.INVALID,
    val dfuProgress: DfuProgress = DfuProgress(0, 0.0f, 0.0f, 0, 0)
)
