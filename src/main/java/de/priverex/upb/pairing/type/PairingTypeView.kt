package de.priverex.upb.pairing.type

import mvp.BaseView

/**
 * The demo device type selection as its presenter and the view actions sent to it see it.
 */
interface PairingTypeView : BaseView {
    fun close()

    fun openDeviceConfiguration(deviceUid: String, initialConfig: Boolean)

    fun showNoSelectedItemMessage()
}
