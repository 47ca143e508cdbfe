package app.parameteredit

import app.settings.SettingsView

/**
 * The view of the text parameter dialog ([ParameterEditFragment]).
 */
interface ParameterEditView : SettingsView
