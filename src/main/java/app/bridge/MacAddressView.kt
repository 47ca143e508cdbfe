package app.bridge

import net.grandcentrix.thirtyinch.TiView

/**
 * The view of the dialog that shows and clears a sensor's linked MAC address (MacAddressDialog).
 */
interface MacAddressView : TiView
