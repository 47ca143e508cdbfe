/*
 * Groups device types onto shared drawables. Any type not listed falls back to the unknown icon.
 */
package de.priverex.upb.pairing

import de.priverex.upb.R
import net.grandcentrix.libupb.DeviceType

/**
 * The icon of a device type in device lists.
 */
val DeviceType.icon: Int
    get() = when (this) {
        // All switch variants, impulse and SD extension share one icon.
        DeviceType.SWITCH, DeviceType.SWITCH_ONE, DeviceType.SWITCH_TWO, DeviceType.SWITCH_FOUR,
        DeviceType.IMPULSE, DeviceType.SD_EXTENSION -> R.drawable.ic_switch
        DeviceType.DIMMER -> R.drawable.ic_dimmer
        DeviceType.BLIND, DeviceType.BLINDS -> R.drawable.ic_shutter
        else -> R.drawable.i_unknown
    }
