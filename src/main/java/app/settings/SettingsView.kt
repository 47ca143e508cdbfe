package app.settings

import net.grandcentrix.thirtyinch.TiView

/**
 * The view of a dialog that edits one setting of a device ([BaseDialogView]).
 */
interface SettingsView : TiView
