/*
 * Firmware screen state holding a DeviceState, which defaults to a new instance.
 */
package de.priverex.upb.firmware

import androidx.activity.FirmwareScreenState
import app.dfu.DeviceState

data class LoadingScreen(
        val dfuConnection: DeviceState = DeviceState()
) : FirmwareScreenState()
