package de.priverex.upb.settings

import mvp.BaseView
import java.io.File

/**
 * The settings screen: opens the export screen, closes, and hands the collected logs and database
 * copy to a mail app.
 */
interface SettingsView : BaseView {

    fun onButtonExportClicked()

    fun onNavigationButtonClicked()

    fun sendEmail(logs: List<File>, database: File)
}
