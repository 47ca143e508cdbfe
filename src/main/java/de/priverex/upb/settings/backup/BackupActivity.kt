/*
 * Runs the backup screen that either exports selected devices to a backup file or imports them
 * from a file handed over by a VIEW intent. providePresenter picks the mode and resolves the file
 * path once, and the presenter drives the UI from there. onCreate registers three bindings with
 * the renderer, keyed by view id: the check-all row, the device list and the done menu item. The
 * done binding stores its enabled flag in doneButtonEnabled and calls invalidateOptionsMenu, so
 * onPrepareOptionsMenu shows or hides the item. The presenter calls the BackupView methods to show
 * failure dialogs, return to the main screen or share an export file.
 */
package de.priverex.upb.settings.backup

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import settings.backup.list.BackupItemAdapter
import backupitem.BackupMode
import mvp.PresenterActivity as RenderActivity
import de.priverex.upb.R
import de.priverex.upb.settings.backup.view.BackupItemView
import divider.DividerBuilder
import app.export.ExportFailedDialog
import app.export.ExportView as ExportFailedListener
import importempty.ImportEmptyDialog
import settings.backup.dialog.ImportFailedDialog
import settings.backup.dialog.OnImportFailedDialogListener as ImportFailedListener
import injection.appDi
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import binding.Binding as BindingAdapter
import app.prefs.ViewUtils
import logging.Logger2.log
import app.widget.IntReceiver as Widget

/**
 * Serves as the view for BackupSettingsPresenter, and as the listener for the export-failed and
 * import-failed dialogs so that their retry actions come back here.
 */
class BackupActivity : RenderActivity<BackupSettingsPresenter, BackupView>(), BackupView, ExportFailedListener,
    ImportFailedListener {

    /**
     * Written only by the done-item binding and read in onPrepareOptionsMenu, so the menu item
     * stays hidden until the first render enables it.
     */
    var doneButtonEnabled: Boolean = false

    private val sdk: UpbSdk by appDi.instance()

    /**
     * Public so that BackupBinding with kind 0 can fill in its label, checked state and click
     * handler.
     */
    val itemCheckAll: BackupItemView by lazy { findViewById(R.id.fedit_settings_checkall) }
    private val recyclerViewDevices: RecyclerView by lazy { findViewById(R.id.fedit_recyclerview) }

    /**
     * Public so that BackupBinding can swap in the device list and the selection on each render.
     */
    val deviceAdapter: BackupItemAdapter = BackupItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fedit_main)
        val backupToolBar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(backupToolBar)
        backupToolBar.setNavigationOnClickListener { onBackPressed() }

        recyclerViewDevices.apply {
            layoutManager = LinearLayoutManager(context)
            // Turning off change animations stops rows from flashing each time a render swaps the
            // list.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }

            DividerBuilder(this.context)
                .apply { headers = true }
                .apply { hideLastDivider() }
                .build()
                .apply { addItemDecoration(this) }

            // Sends row clicks straight to the presenter, which owns the selection state.
            deviceAdapter.listener = presenter::onDeviceClicked
            adapter = deviceAdapter
        }

        // Each binding is registered under the id of the view it renders into
        val checkAllView: View = itemCheckAll
        log("bind " + checkAllView.javaClass.simpleName + " " + checkAllView)
        val checkAllKey: Int = checkAllView.id
        // bindingsFor returns the list held for this key, so the add below registers the binding
        // directly. The log lines only report bindings that are already there.
        val checkAllBindings = renderer.bindingsFor(checkAllKey)
        if (checkAllBindings.size > 0) {
            log(" - " + checkAllKey + " already has " + checkAllBindings.size + " bindings")
            log(" - bindings: " + checkAllBindings.joinToString("\n"))
        }
        // Kind 0 makes BackupBinding treat the widget as the check-all switch state.
        checkAllBindings.add(BackupBinding(checkAllKey, this, 0))

        val devicesView: View = recyclerViewDevices
        log("bind " + devicesView.javaClass.simpleName + " " + devicesView)
        val devicesKey: Int = devicesView.id
        val devicesBindings = renderer.bindingsFor(devicesKey)
        if (devicesBindings.size > 0) {
            log(" - " + devicesKey + " already has " + devicesBindings.size + " bindings")
            log(" - bindings: " + devicesBindings.joinToString("\n"))
        }
        // Kind 1, like any kind other than 0, makes BackupBinding treat the widget as the
        // selectable device list.
        devicesBindings.add(BackupBinding(devicesKey, this, 1))

        val doneKey: Int = R.id.action_done
        val doneBindings = renderer.bindingsFor(doneKey)
        if (doneBindings.size > 0) {
            log(" - " + doneKey + " already has " + doneBindings.size + " bindings")
            log(" - bindings: " + doneBindings.joinToString("\n"))
        }
        // The done item is a menu entry with no view, so this binding only records the flag and
        // asks for the menu to be rebuilt.
        doneBindings.add(object : BindingAdapter {
            override fun bind(widget: Widget) {
                doneButtonEnabled = widget.isEnabled
                invalidateOptionsMenu()
            }
        })
    }

    /**
     * An ACTION_VIEW intent that carries data selects IMPORT, and anything else selects EXPORT.
     * For imports the data path is then resolved to a file the presenter can read.
     */
    override fun providePresenter(): BackupSettingsPresenter {
        var mode: BackupMode = if (intent.action == Intent.ACTION_VIEW) {
            if (intent.data != null) BackupMode.IMPORT else BackupMode.EXPORT
        } else {
            BackupMode.EXPORT
        }

        var con: String? = null
        if (mode == BackupMode.IMPORT) {
            // An IMPORT mode with no path in the intent data is treated as a fatal setup error.
            con = intent?.data?.path ?: throw IllegalArgumentException("import path not in intent")
        }

        mode.let {
            // The copy and rewrite below run only for octet-stream intents. Other import types
            // keep the raw data path.
            if (con != null && intent.type == "application/octet-stream" && it == BackupMode.IMPORT) {
                intent.data?.let { uri ->
                    if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                        // Content uris have no usable file path, so copy the backup into app storage
                        contentResolver.openInputStream(uri).use { uriInputStream ->
                            val baos = ByteArrayOutputStream(Math.max(8192, uriInputStream!!.available()))
                            uriInputStream.copyTo(baos)
                            val bytes = baos.toByteArray()

                            // The timestamped name sets each import copy apart from earlier ones
                            // in private storage.
                            val providerFileName = "import_jungBackup_" + createTimeStamp() + ".upb"
                            openFileOutput(providerFileName, Context.MODE_PRIVATE).use { fos ->
                                fos.write(bytes)
                            }

                            // Points the presenter at the private copy instead of the content uri.
                            con = "${filesDir.absolutePath}/$providerFileName"
                        }
                    } else {
                        val path = uri.path
                        if (path != null) {
                            con = path
                        } else {
                            // A non-content uri without a path leaves nothing to read, so the
                            // presenter starts in the error mode.
                            mode = BackupMode.ERROR
                        }
                    }
                } ?: let {
                    mode = BackupMode.ERROR
                }
            }
        }

        // Replace everything before "Android/" with the primary shared storage root
        if (con != null) {
            // For example, "/foo/Android/data/x.upb" gives s = "/foo/", and the replace yields
            // "/storage/emulated/0/Android/data/x.upb". Without "Android/", s equals con and the
            // path stays unchanged.
            val i = con!!.indexOf("Android/")
            val s = if (i == -1) con!! else con!!.substring(0, i)
            if (con != s) {
                con = con!!.replace(s, "/storage/emulated/0/")
            }
        }

        return BackupSettingsPresenter(mode, con, sdk)
    }

    /**
     * Export files go to the app-specific external files directory, named with the current minute.
     */
    override fun getStoragePath(): String = getExternalFilesDir(null)?.absolutePath + "/jungBackup_" + createTimeStamp() + ".upb"

    private fun createTimeStamp(): String {
        // Locale.US keeps the digits and separators the same on every device locale. The
        // resolution is one minute.
        val ts = SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US)
        val cal = Date()
        return ts.format(cal)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.fedit_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done -> {
                presenter.onSaveClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun onNavigationButtonClicked() {
        close()
    }

    /**
     * Runs after each invalidateOptionsMenu called by the done binding.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.action_done)?.isVisible = doneButtonEnabled
        return true
    }

    fun close() {
        finish()
    }

    /**
     * NEW_TASK is added because the main screen is started while this activity finishes.
     */
    override fun goToOverview() {
        startActivity(ViewUtils.mainIntent(this).apply{ addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        close()
    }

    override fun openExportFailedDialog() {
        val fragment = ExportFailedDialog()
        fragment.show(supportFragmentManager, ExportFailedDialog::class.java.simpleName)
    }

    override fun openImportFailedDialog() {
        val fragment = ImportFailedDialog()
        fragment.show(supportFragmentManager, ImportFailedDialog::class.java.simpleName)
    }

    override fun openImportEmptyDialog() {
        val fragment = ImportEmptyDialog()
        fragment.show(supportFragmentManager, ImportEmptyDialog::class.java.simpleName)
    }

    /**
     * Both retry callbacks rerun the same save action, which the presenter handles according to
     * its mode.
     */
    override fun retryExport() {
        presenter.onSaveClicked()
    }

    override fun retryImport() {
        presenter.onSaveClicked()
    }

    /**
     * Shares the exported file through the app's FileProvider authority, so the receiving app gets
     * a content uri instead of a file path.
     */
    override fun shareViaMail(filePath: String) {
        val file = File(filePath)
        val uri = FileProvider.getUriForFile(this, "de.priverex.upb.provider", file)

        val intent = Intent(android.content.Intent.ACTION_SEND)
        intent.type = "text/html"
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.data_export_header))
        intent.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_TEXT, createHtmlStatement())
        // Without this read grant, the chosen app could not open the stream uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        startActivity(Intent.createChooser(intent, getString(R.string.data_export_chooser_title)))

        // The screen closes right after the chooser starts, so the share finishes outside this
        // activity.
        close()
    }

    /**
     * FROM_HTML_MODE_LEGACY is used on API 24 and up, and the single-argument call on older
     * versions, which behaves the same way.
     */
    private fun createHtmlStatement(): Spanned {
        val html: Spanned = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(getString(R.string.data_export), Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(getString(R.string.data_export))
        }

        return html
    }
}
