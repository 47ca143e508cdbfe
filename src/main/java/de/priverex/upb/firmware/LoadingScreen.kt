package de.priverex.upb.firmware

import androidx.activity.r_2
import app.dfu.DeviceState

/**
 * The default DeviceState lets the loading screen be created without connection details.
 */
data class LoadingScreen(
        val dfuConnection: DeviceState = DeviceState()
) : r_2()
