/*
 * Robolectric tests of the settings and backup screens. Devices are added through the SDK taken
 * from the app's DI container and checked against InMemoryCore. Export tests choose devices in the
 * backup list and follow the share chooser to a file under the provider's authority. Import tests
 * write a backup with the SDK, remove the devices, and open the file with a view intent as a file
 * manager would. Failures are identified by their dialogs' fragment tags, and done asserts that
 * the action is enabled before pressing it.
 */
package de.priverex.upb.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import app.export.ExportFailedDialog
import de.priverex.upb.AppTest
import de.priverex.upb.R
import de.priverex.upb.overview.OverviewActivity
import de.priverex.upb.settings.backup.BackupActivity
import importempty.ImportEmptyDialog
import injection.appDi
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.libupb.standin.InMemoryCore
import net.grandcentrix.upbsdk.UpbSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.backup.dialog.ImportFailedDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit.SECONDS

/** Send logs and database, export devices to a backup file, import them from one. */
class SettingsBackupTest : AppTest() {

    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the container is read only when a test first needs the SDK.
     */
    private val sdk: UpbSdk by lazy { appDi.direct.instance<UpbSdk>() }

    /**
     * Adds a timer demo device and blocks up to 5 s for its uid, which the tests use as its key in
     * the core.
     */
    private fun demo(type: DeviceType) = sdk.addDemoDevice(type, SensorType.TIMER).timeout(5, SECONDS).blockingGet()

    /**
     * Reads the name from the core, so exported and imported content can be checked by the names
     * the core assigned.
     */
    private fun name(uid: String) = InMemoryCore.current().device(uid).name

    /** The intent a chooser offers. */
    private fun chosen(): Intent {
        // The !! fails if nothing was started, and the assertion fails if the started intent is
        // not a chooser.
        val chooser = nextStartedActivity()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /**
     * Settles after setup so the device list is filled before its rows are read.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(BackupActivity::class.java, intent).setup().get().also { settle() }

    /**
     * childCount counts the row views the list has attached, not the adapter's items.
     */
    private fun rows(activity: BackupActivity) =
        activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fedit_recyclerview).let { r ->
            (0 until r.childCount).map { r.getChildAt(it) }
        }

    /**
     * Matches a row whose name text starts with the device name followed by " (". single fails on
     * no match and on two matches.
     */
    private fun rowOf(activity: BackupActivity, name: String) =
        rows(activity).single { it.findViewById<TextView>(R.id.view_backup_item_name).text.startsWith("$name (") }

    private fun done(activity: BackupActivity) {
        // Checked before the click, so a disabled action fails here instead of the click silently
        // doing nothing.
        assertTrue("done is offered", activity.doneButtonEnabled)
        shadowOf(activity).clickMenuItem(R.id.action_done)
        settle()
    }

    @Test
    fun settingsSendsTheLogFilesAndACopyOfTheDatabase() {
        // The private database file that the shared copy is compared with.
        val db = File(app.getDir("upb", Context.MODE_PRIVATE), "database.sqlite")
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settle()
        val rows = activity.findViewById<LinearLayout>(R.id.settings_list)
        val items = (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
        items.single { it.text == activity.getString(R.string.title_backup) }.performClick()

        val send = chosen()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals("message/rfc822", send.type)
        @Suppress("DEPRECATION")
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Every shared stream is a content URI, never a file URI.
        assertEquals(listOf("content"), uris.map { it.scheme }.distinct())
        // The first stream is the database copy and the rest are log files.
        assertEquals("sharedDb.sqlite", uris.first().lastPathSegment)
        assertEquals(db.readText(), app.contentResolver.openInputStream(uris.first())!!.reader().readText())
        val logs = app.externalCacheDir!!.listFiles()!!.filter { it.name.endsWith("_logging.html") }
        assertTrue(logs.isNotEmpty())
        // The remaining streams name exactly the log files in the external cache, compared as sets
        // so their order does not matter.
        assertEquals(logs.map { it.name }.toSet(), uris.drop(1).map { it.lastPathSegment }.toSet())

        items.single { it.text == activity.getString(R.string.title_export) }.performClick()
        assertEquals(BackupActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    @Test
    fun exportListsTheDevicesSelectedAndSharesTheChosenOnesThroughTheFileProvider() {
        val kept = demo(DeviceType.SWITCH)
        val left = demo(DeviceType.DIMMER)
        val activity = open(Intent(app, BackupActivity::class.java))
        assertEquals(2, rows(activity).size)
        // Every listed device starts selected, so done is enabled at once.
        assertEquals(2, activity.deviceAdapter.selectedDevices.size)
        assertTrue(activity.doneButtonEnabled)

        // Check-all toggles: from all selected it clears the selection, and the second tap selects
        // both again.
        activity.itemCheckAll.performClick()
        settle()
        assertTrue(activity.deviceAdapter.selectedDevices.isEmpty())
        assertFalse("nothing chosen, nothing to export", activity.doneButtonEnabled)
        activity.itemCheckAll.performClick()
        settle()
        assertEquals(2, activity.deviceAdapter.selectedDevices.size)

        // Unchecking the dimmer's row leaves only the switch selected.
        rowOf(activity, name(left)).performClick()
        settle()
        assertEquals(listOf(kept), activity.deviceAdapter.selectedDevices.map { it.exportImportDevice.uid })
        done(activity)

        val share = chosen()
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share grants read access to the content URI.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        @Suppress("DEPRECATION")
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("de.priverex.upb.provider", uri.authority)
        val file = File(app.getExternalFilesDir(null), uri.lastPathSegment!!)
        // The URI must equal what FileProvider builds for the file in external files, so the file
        // read next is the one that was shared.
        assertEquals(FileProvider.getUriForFile(app, "de.priverex.upb.provider", file), uri)
        val backup = file.readText()
        assertTrue(backup.contains(name(kept)))
        assertFalse(backup.contains(name(left)))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailingExportShowsItsDialogAndRetriesFromIt() {
        demo(DeviceType.SWITCH)
        // the backup file's place is taken by a directory: the core can't write it
        val stamp = SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US)
        // Both this minute's and the next minute's stamped names are blocked, so the export still
        // fails if the minute turns before done.
        val blocked = listOf(0L, 60_000L).map {
            File(app.getExternalFilesDir(null), "jungBackup_" + stamp.format(Date(System.currentTimeMillis() + it)) + ".upb")
                .apply { mkdirs() }
        }
        val activity = open(Intent(app, BackupActivity::class.java))
        done(activity)
        // Found by its tag. The cast fails if a different fragment holds that tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag("ExportFailedDialog") as ExportFailedDialog
        assertEquals(activity.getString(R.string.b13), dialog.titleView.text)
        assertFalse(activity.isFinishing)

        // Removing the directories lets the retry from the dialog succeed.
        blocked.forEach { it.delete() }
        dialog.requireView().findViewById<Button>(R.id.dialog_positive_button).performClick()
        settle()
        assertEquals(Intent.ACTION_SEND, chosen().action)
    }

    /** Exports all devices to a file, removes them from the core, and gives the file. */
    private fun backupThenRemove(vararg uids: String): File {
        // a space in the name, as a file manager's copy may have: the file uri escapes it
        val file = File(app.filesDir, "jungBackup test.upb")
        // Exports every exportable object and waits up to 5 s. blockingAwait returns false on
        // timeout, which fails the assertion.
        assertTrue(sdk.exportObjects(file.path, sdk.exportableObjects.blockingGet()).blockingAwait(5, SECONDS))
        // Removal results are not checked here. Callers assert on the core afterwards.
        uids.forEach { sdk.removeDevice(it).blockingAwait(5, SECONDS) }
        settle()
        return file
    }

    @Test
    fun openingABackupFileImportsTheChosenDevicesAndOpensTheOverview() {
        val wanted = demo(DeviceType.BLINDS)
        val other = demo(DeviceType.SWITCH)
        // Names are saved before removal because name reads from the core, which will no longer
        // have these devices.
        val names = mapOf(wanted to name(wanted), other to name(other))
        val file = backupThenRemove(wanted, other)
        assertTrue(InMemoryCore.current().devices().isEmpty())

        // as a file manager opens it: the manifest's filter leads it to the backup screen
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream")
        // Resolving the view intent checks that the manifest's filter itself routes the file to
        // the backup screen.
        assertEquals(BackupActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        val activity = open(view)
        assertEquals(2, rows(activity).size)
        assertEquals(2, activity.deviceAdapter.selectedDevices.size)
        rowOf(activity, names[other]!!).performClick()
        settle()
        done(activity)

        // Only the wanted device comes back, under its old uid and with its old name.
        assertEquals(listOf(wanted), InMemoryCore.current().devices())
        assertEquals(names[wanted], name(wanted))
        val overview = nextStartedActivity()!!
        assertEquals(OverviewActivity::class.java.name, overview.component!!.className)
        // The overview is started as a new task.
        assertTrue(overview.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyOrUnreadableFileShowsItsDialogAndAFailedImportItsOwn() {
        // An empty file shows the empty dialog and leaves done disabled.
        val empty = File(app.filesDir, "empty.upb").apply { writeText("") }
        var activity = open(Intent(Intent.ACTION_VIEW, Uri.fromFile(empty)))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ImportEmptyDialog") as ImportEmptyDialog?)
        assertFalse(activity.doneButtonEnabled)

        // Content that is not a backup shows the dialog tagged ExportFailedDialog and lists no
        // rows.
        val unreadable = File(app.filesDir, "photo.upb").apply { writeText("\u0089PNG") }
        activity = open(Intent(Intent.ACTION_VIEW, Uri.fromFile(unreadable)))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ExportFailedDialog"))
        assertTrue(rows(activity).isEmpty())

        // the file goes away between listing and importing
        val file = backupThenRemove(demo(DeviceType.SWITCH))
        activity = open(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        assertEquals(1, rows(activity).size)
        // Deleting the file after it is listed makes the import itself fail. That failure shows
        // its own dialog and nothing is added to the core.
        file.delete()
        done(activity)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ImportFailedDialog") as ImportFailedDialog?)
        assertTrue(InMemoryCore.current().devices().isEmpty())
    }
}
