/*
 * Acts on the presenter for several events, chosen by kind. Kinds 0 and 1 write the presenter's
 * state into render widgets: the device list and the done button. The other kinds receive SDK
 * results. A configuration replaces the item list, selects every device and triggers a render. A
 * Throwable is printed and the matching failure dialog is opened.
 */
package de.priverex.upb.settings.backup

import settings.backup.list.BackupItemDevice
import backupitem.BackupMode
import de.priverex.upb.R
import net.grandcentrix.libupb.ExportImportConfiguration
import app.prefs.SensorItemState as SelectableListWidget
import widgets.ButtonWidget

class BackupPresenterCallback(
    val presenter: BackupSettingsPresenter,
    val kind: Int
) : (Any?) -> Any {

    override fun invoke(renderContext: Any?) : Any {
        when (kind) {
            0 -> {
                val ctx = (renderContext as SelectableListWidget)
                with(presenter) {
                    ctx.id(R.id.fedit_recyclerview)

                    // toList hands the widget new lists, so later changes to selectedItems do not
                    // change a widget that was already rendered.
                    ctx.items = items.toList()
                    ctx.selectedItems = selectedItems.toList()
                }
            }
            1 -> {
                val ctx = (renderContext as ButtonWidget)
                with(presenter) {
                    ctx.id(R.id.action_done)
                    // Done is enabled only when at least one device is selected. In ERROR mode it
                    // is always off.
                    val enabled: Boolean = when (mode) {
                        BackupMode.IMPORT -> selectedItems.isNotEmpty()
                        BackupMode.EXPORT -> selectedItems.isNotEmpty()
                        BackupMode.ERROR -> false
                    }
                    ctx.enabled(enabled)
                }
            }
            2 -> {
                with(presenter) {
                    val content = renderContext as ExportImportConfiguration
                    // Unlike the fallback kind, this one treats an empty device list as its own
                    // case and shows the import-empty dialog without rendering.
                    if (content.devices.isNotEmpty()) {
                        items = content.devices.map { BackupItemDevice(it) }
                        // Every device starts out selected, so done is enabled on the next render
                        // whenever the list is not empty.
                        selectedItems.let {
                            it.clear()
                            it.addAll(items)
                        }
                        dispatchRender()
                    } else {
                        sendToView { view -> view.openImportEmptyDialog() }
                    }
                }
            }
            // Kinds 3 and 4 both open the export-failed dialog, and kind 5 opens the import-failed
            // dialog.
            3 -> {
                with(presenter) {
                    (renderContext as Throwable).printStackTrace()
                    sendToView { view -> view.openExportFailedDialog() }
                }
            }
            4 -> {
                with(presenter) {
                    (renderContext as Throwable).printStackTrace()
                    sendToView { view -> view.openExportFailedDialog() }
                }
            }
            5 -> {
                with(presenter) {
                    (renderContext as Throwable).printStackTrace()
                    sendToView { view -> view.openImportFailedDialog() }
                }
            }
            else -> {
                with(presenter) {
                    val content = renderContext as ExportImportConfiguration
                    items = content.devices.map { BackupItemDevice(it) }
                    selectedItems.let {
                        it.clear()
                        it.addAll(items)
                    }
                    dispatchRender()
                }
            }
        }
        // The return value carries no data, and callers get Unit for every kind.
        return Unit
    }
}
