package de.priverex.upb.pairing

import mvp.BaseView

/**
 * The pairing screen as its presenter and the view actions sent to it see it.
 */
interface PairingView : BaseView {
    fun close()

    fun enableBluetooth()

    fun openDeviceConfiguration(deviceUid: String, initialConfig: Boolean)

    fun showDemoDeviceSelector()

    fun openLocationSettings()
}
