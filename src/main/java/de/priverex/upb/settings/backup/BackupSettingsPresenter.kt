/*
 * Drives the backup screen in one of three modes: ERROR only logs at create and save, EXPORT lists
 * the devices the SDK can export, and IMPORT lists the devices found in the file at filePath. Each
 * device row toggles its membership in selectedItems. On save, buildExportConfiguration turns that
 * selection into the ExportImportConfiguration handed to exportObjects or importObjects. Results
 * and errors come back through the numbered BackupPresenterCallback, BackupActionRunnable and
 * DispatchRunnable objects rather than through lambdas.
 */
package de.priverex.upb.settings.backup

import settings.backup.list.BackupItemDevice
import backupitem.BackupMode
import app.binding.WidgetBinder
import app.ui.callbacks.DeferredResultAction
import de.priverex.upb.overview.OverviewConsumer
import app.device.DispatchRunnable
import logging.Logger2
import net.grandcentrix.libupb.ExportImportConfiguration
import net.grandcentrix.libupb.ExportImportDevice
import net.grandcentrix.upbsdk.UpbSdk
import app.prefs.RxPresenter
import app.prefs.SensorItemState
import app.prefs.TextSwitchState
import app.prefs.ViewUtils
import app.resources.ResourceContext
import app.widget.WidgetList

class BackupSettingsPresenter(
    val mode: BackupMode,
    val filePath: String?,
    val upbSdk: UpbSdk
) : RxPresenter<BackupView>() {

    /**
     * Every device listed; buildExportConfiguration copies the ones in [selectedItems] at save time,
     * which are what gets exported or imported.
     */
    var items: List<BackupItemDevice> = ArrayList()
    val selectionTracker = DeferredResultAction(20, this)
    /**
     * Holds the chosen devices in the order they were tapped. onDeviceClicked adds a device only
     * when it is absent, so that path never creates duplicates.
     */
    val selectedItems: MutableList<BackupItemDevice> = ArrayList()

    override fun build(
        context: ResourceContext
    ): List<Any> {
        // Entries go in this order: a text switch, a header state filled by
        // BackupPresenterCallback type 0, then whatever ViewUtils.addItem adds for callback type
        // 1.
        val list = WidgetList()

        val switch = TextSwitchState()
        val binder = WidgetBinder(this, 16, context)
        switch.summary = ""
        binder.invoke(switch)
        list.add(switch)

        val header = SensorItemState()
        BackupPresenterCallback(this, 0).invoke(header)
        list.add(header)

        ViewUtils.addItem(list, BackupPresenterCallback(this, 1))

        return list
    }

    fun buildExportConfiguration(): ExportImportConfiguration {
        return ExportImportConfiguration(
            if (this.mode == BackupMode.IMPORT) this.filePath else null,
            ArrayList<ExportImportDevice>()
        ).apply {
            devices.addAll(selectedItems.map { it.exportImportDevice })
        }
    }

    override fun onCreate() {
        super.onCreate()
        when (mode) {
            BackupMode.ERROR -> {
                Logger2.log("Error state for import/export mode")
            }
            BackupMode.EXPORT -> {
                disposeIn_onDestroy(
                    upbSdk.exportableObjects
                        .subscribe(
                            OverviewConsumer(BackupPresenterCallback(this, 6), 27),
                            OverviewConsumer(BackupActionFunction(0), 28)
                        )
                )
            }
            BackupMode.IMPORT -> {
                // A null filePath in IMPORT mode subscribes to nothing, so nothing is loaded.
                filePath?.let { path ->
                    disposeIn_onDestroy(
                        upbSdk.getImportableObjects(path)
                            .subscribe(
                                OverviewConsumer(BackupPresenterCallback(this, 2), 23),
                                OverviewConsumer(BackupPresenterCallback(this, 3), 24)
                            )
                    )
                }
            }
        }
    }

    /**
     * A tap on a device row chooses it, or unchooses it when it was chosen.
     */
    fun onDeviceClicked(item: BackupItemDevice) {
        // remove returns false when the item was absent, so one tap adds it and the next tap
        // removes it. For example, tapping A, B, A leaves only B.
        if (!selectedItems.remove(item)) selectedItems.add(item)
        dispatchRender()
    }

    fun onSaveClicked() {
        when (mode) {
            BackupMode.ERROR -> {
                Logger2.log("Error state for import/export mode")
            }
            BackupMode.EXPORT -> {
                val view = viewOrThrow
                val storagePath = (view as BackupView).storagePath
                val config = buildExportConfiguration()

                val result = upbSdk.exportObjects(storagePath, config)
                val subscriber = result.subscribe(
                    BackupActionRunnable(this, 0, storagePath),
                    OverviewConsumer(BackupPresenterCallback(this, 4), 25)
                )
                disposeIn_onDetachView(subscriber)
            }
            BackupMode.IMPORT -> {
                val config = buildExportConfiguration()

                val result = upbSdk.importObjects(config)
                val subscriber = result.subscribe(
                    DispatchRunnable(6, this),
                    OverviewConsumer(BackupPresenterCallback(this, 5), 26)
                )
                disposeIn_onDetachView(subscriber)
            }
        }
    }
}
