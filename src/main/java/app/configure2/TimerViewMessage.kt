package app.configure2

import net.grandcentrix.thirtyinch.TiView

/**
 * The view of the device name dialog (DeviceNameFragment).
 */
interface TimerViewMessage : TiView
