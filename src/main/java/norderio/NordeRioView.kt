package norderio

import net.grandcentrix.thirtyinch.TiView

/**
 * The dialog's view; its presenter writes the message into the dialog's text view.
 */
interface NordeRioView : TiView
