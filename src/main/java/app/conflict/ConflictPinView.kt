package app.conflict

import net.grandcentrix.thirtyinch.TiView

/**
 * The conflict dialog as its PIN presenter sees it.
 */
interface ConflictPinView : TiView
