package app.device

import device.DeviceView

/**
 * The view of the blinds detail screen.
 */
interface ActionCallback : DeviceView
