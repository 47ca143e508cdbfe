package app.parameter

import app.settings.SettingsView

/**
 * The view of the parameter dialog ([ParameterDialogFragment]).
 */
interface ParameterView : SettingsView
