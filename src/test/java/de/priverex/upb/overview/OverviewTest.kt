/*
 * Exercises the device overview screen against the in-memory core: each test seeds demo devices,
 * builds the overview from the intent the main activity hands over, and checks lists, headers,
 * dialogs and started screens through view lookups. Bluetooth, permissions and location mode are
 * set on Robolectric's shadows before each test; tests then change them and send the adapter's
 * state broadcasts to drive discovery and the header rows. The overview intent is made lazily,
 * once per test instance, and demo() forces it before the first device is added.
 */
package de.priverex.upb.overview

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.devicelist.BluetoothSwitchView
import app.devicelist.PermissionPromptView
import app.devicelist.WrapperAdapter
import de.priverex.upb.AppTest
import de.priverex.upb.MainActivity
import de.priverex.upb.R
import de.priverex.upb.overview.view.BluetoothPermissionMissingView
import de.priverex.upb.overview.view.LocationPermissionMissingView
import de.priverex.upb.settings.ImpressumActivity
import de.priverex.upb.settings.SettingsActivity
import de.priverex.upb.settings.WebViewActivity
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.libupb.standin.InMemoryCore
import net.grandcentrix.upbsdk.UPBPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The overview started as the app starts it, against the stand-in core.
 */
class OverviewTest : AppTest() {

    /**
     * Getters rather than stored values, so each access reads the current application, core and
     * adapter anew.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val core get() = InMemoryCore.current()
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()

    @Before
    fun bluetoothUsable() {
        // With every Bluetooth and location permission granted the overview starts without
        // permission headers; tests deny single ones to bring a header up.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Location mode counts as well: one test switches it off to get the generic prompt header.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE,
            Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        shadowOf(adapter).setEnabled(true)
    }

    /** The app's start with the policy accepted: the launcher waits for the core and opens the overview. */
    private val overviewIntent: Intent by lazy {
        // Stored before the main activity is built, so its start already sees the accepted policy.
        UPBPreferences(app).setPrivacyPolicyAcceptance(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The handed-over intent is kept and the main activity is torn down through pause, stop
        // and destroy, so only the overviews built by the tests stay alive; the !! fails the lazy
        // initialisation if nothing was started.
        nextStartedActivity()!!.also { main.pause().stop().destroy() }
    }

    private fun demo(type: DeviceType, favorite: Boolean = false): String {
        // Reading the lazy property runs the app start before the first demo device exists.
        overviewIntent
        // Every demo device uses SensorType.TIMER; the tests find them by the names the core gives
        // them, such as "Switch 1" or "Dimmer 1".
        val uid = core.getDeviceManager().addDemoDevice(type, SensorType.TIMER)
        if (favorite) core.getDeviceManager().setFavoriteFlag(uid, true)
        return uid
    }

    private fun start(): OverviewActivity {
        // Every call builds a fresh overview from the same intent; setup() runs the lifecycle up
        // to resume, and settle() lets list updates reach the views before assertions.
        val activity = Robolectric.buildActivity(OverviewActivity::class.java, overviewIntent).setup().get()
        settle()
        return activity
    }

    /**
     * isShown needs the view and all its ancestors to be visible, so texts in a hidden empty row
     * or header are not counted.
     */
    private fun texts(view: View): List<String> =
        descendants(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** The row of the device named [name] in [list]. */
    private fun row(list: View, name: String): View {
        // Finds the name label, then climbs parents until the direct child of rv_devices, which is
        // the whole row; a name not present makes first() throw NoSuchElementException.
        var view: View = descendants(list).first { it.id == R.id.deviceName && (it as TextView).text.toString() == name }
        while ((view.parent as View).id != R.id.rv_devices) view = view.parent as View
        return view
    }

    private fun press(button: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        // One event at the view's point (1, 1) with down time and event time both now; DOWN and UP
        // go out separately so a test can hold the button in between.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
    }

    /**
     * Any nonzero SW_ON_OFF value counts as on; first() throws if the device has no such
     * parameter.
     */
    private fun switchedOn(uid: String) =
        core.device(uid).parameters.first { it.uid == ParameterId.SW_ON_OFF }.value.intValue != 0

    /** Waits until the app's Bluetooth scan runs ([on]) or has stopped; returns whether it runs. */
    private fun scanning(on: Boolean): Boolean {
        // Up to 30 settle rounds; callbacks on the LE scanner and the adapter's legacy LE
        // callbacks both count as a running scan. If the wanted state never comes, the last
        // observed state is returned and the caller's assertion fails with its message.
        var scanning = !on
        for (i in 0 until 30) {
            settle()
            scanning = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() ||
                shadowOf(adapter).leScanCallbacks.isNotEmpty()
            if (scanning == on) break
        }
        return scanning
    }

    private fun broadcast(state: Int) {
        // Only the broadcast is sent; the adapter's enabled flag is set separately on the shadow,
        // in the order each test needs.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
        settle()
    }

    /**
     * Started activities are taken one at a time in order; null when none is left, which makes the
     * component!! in the tests fail.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun listsFavoritesAndDevicesByRoom() {
        // The favorite switch must show in both lists, the dimmer only among devices, and both
        // under the core's default room.
        demo(DeviceType.SWITCH, favorite = true)
        demo(DeviceType.DIMMER)
        val activity = start()

        val devices = texts(activity.findViewById(R.id.devicesList))
        assertTrue(devices.toString(), devices.containsAll(listOf("Default room", "Switch 1", "Dimmer 1")))
        val favorites = texts(activity.findViewById(R.id.favoritesList))
        assertTrue(favorites.toString(), favorites.contains("Switch 1"))
        assertFalse(favorites.toString(), favorites.contains("Dimmer 1"))
        assertFalse(activity.findViewById<View>(R.id.favoritesEmpty).isShown)
    }

    @Test
    fun emptyListsShowTheirEmptyRows() {
        val activity = start()
        // No device exists yet, so both lists begin with their empty rows visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.favoritesEmpty).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.devicesEmpty).visibility)

        demo(DeviceType.SWITCH, favorite = true)
        // The lists follow the core's change without restarting the activity.
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.favoritesEmpty).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.devicesEmpty).visibility)
    }

    @Test
    fun tapAndHoldOperateTheDevice() {
        val switch = demo(DeviceType.SWITCH)
        val extension = demo(DeviceType.SD_EXTENSION)
        val activity = start()
        val list = activity.findViewById<View>(R.id.devicesList)

        val on = row(list, "Switch 1").findViewById<View>(R.id.device_action_turn_on)
        // DOWN then UP without a long press is a tap; it must switch the device on in the core and
        // show "On" in its row.
        press(on, MotionEvent.ACTION_DOWN)
        press(on, MotionEvent.ACTION_UP)
        settle()
        assertTrue(switchedOn(switch))
        assertTrue(texts(row(list, "Switch 1")).contains("On"))

        // Held: long-press begin acts on the SD extension.
        val held = row(list, "Sd extension 1").findViewById<View>(R.id.device_action_turn_on)
        press(held, MotionEvent.ACTION_DOWN)
        // performLongClick triggers the long press directly instead of waiting for the system's
        // timeout.
        held.performLongClick()
        settle()
        assertTrue(switchedOn(extension))
    }

    @Test
    fun heldButtonCachesUpdatesUntilRelease() {
        demo(DeviceType.SWITCH)
        val other = demo(DeviceType.DIMMER)
        val activity = start()
        val held = row(activity.findViewById(R.id.devicesList), "Switch 1").findViewById<View>(R.id.device_action_turn_on)

        // While the button is held, a favorite change made in the core must not reach the
        // favorites list; it only shows after UP.
        press(held, MotionEvent.ACTION_DOWN)
        held.performLongClick()
        settle()
        core.getDeviceManager().setFavoriteFlag(other, true)
        settle()
        assertFalse(texts(activity.findViewById(R.id.favoritesList)).contains("Dimmer 1"))

        press(held, MotionEvent.ACTION_UP)
        settle()
        assertTrue(texts(activity.findViewById(R.id.favoritesList)).contains("Dimmer 1"))
    }

    @Test
    fun longClickAsksThenRemovesTheDevice() {
        val uid = demo(DeviceType.SWITCH, favorite = true)
        demo(DeviceType.DIMMER)
        val activity = start()

        // A long click on the row itself, not its button, asks first; the dialog is found by its
        // tag string, and the cast fails if no such fragment exists.
        row(activity.findViewById(R.id.devicesList), "Switch 1").performLongClick()
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("RemoveDeviceFragment") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.RemoveDevice_PositiveButton).performClick()
        settle()

        // Removal must reach the core and both lists, while the other device stays.
        assertFalse(core.devices().contains(uid))
        val devices = texts(activity.findViewById(R.id.devicesList))
        assertFalse(devices.contains("Switch 1"))
        assertTrue(devices.contains("Dimmer 1"))
        assertFalse(texts(activity.findViewById(R.id.favoritesList)).contains("Switch 1"))
    }

    @Test
    fun drawerItemsStartTheirScreens() {
        val activity = start()

        activity.findViewById<View>(R.id.navItemSettings).performClick()
        // Each click records one started activity and nextStarted() takes them in order, so each
        // click is checked before the next one.
        assertEquals(SettingsActivity::class.java.name, nextStarted().component!!.className)

        activity.findViewById<View>(R.id.navItemPrivacyPolicy).performClick()
        val policy = nextStarted()
        assertEquals(Intent.ACTION_VIEW, policy.action)
        // The privacy policy opens as an outside view intent with a secure web address rather than
        // an app screen.
        assertTrue(policy.dataString!!.startsWith("https://"))

        activity.findViewById<View>(R.id.navItemImprint).performClick()
        // The imprint and licenses screens are built from their recorded intents to check what
        // they show.
        val imprint = Robolectric.buildActivity(ImpressumActivity::class.java, nextStarted()).setup().get()
        assertEquals("Version 1.4.4", imprint.findViewById<TextView>(R.id.version_text).text.toString())
        assertTrue(imprint.findViewById<TextView>(R.id.content_text).text.isNotEmpty())

        activity.findViewById<View>(R.id.navItemLicensingAgreement).performClick()
        val licenses = Robolectric.buildActivity(WebViewActivity::class.java, nextStarted()).setup().get()
        // The WebView must load the bundled licenses asset, and the asset itself must mention
        // RxJava.
        assertEquals("file:///android_asset/licenses.html",
            shadowOf(licenses.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(app.assets.open("licenses.html").reader().readText().contains("RxJava"))
    }

    @Test
    fun bluetoothOffShowsTheHeaderAndStopsDiscoveryItsSwitchTurnsBothBack() {
        demo(DeviceType.SWITCH)
        val activity = start()
        // Headers are the rows shown above the device list; none while Bluetooth and permissions
        // are fine.
        val devices = activity.devicesAdapter
        assertTrue(devices.headers.isEmpty())
        assertTrue("discovery started", scanning(true))

        // The system's sequence: turning off, then off.
        broadcast(BluetoothAdapter.STATE_TURNING_OFF)
        // The adapter's flag is cleared between the two broadcasts, so it already reads off when
        // STATE_OFF arrives.
        shadowOf(adapter).setEnabled(false)
        broadcast(BluetoothAdapter.STATE_OFF)
        assertFalse("discovery stopped", scanning(false))
        // single() asserts exactly one header, and the cast requires it to be the Bluetooth switch
        // kind.
        val header = devices.headers.single() as BluetoothSwitchView

        // The header's switch enables the adapter; the ON broadcast is then sent by the test to
        // finish the sequence.
        BluetoothSwitchView.switchOf(header).performClick()
        assertTrue(adapter.isEnabled)
        broadcast(BluetoothAdapter.STATE_ON)
        assertTrue("discovery started again", scanning(true))
        assertTrue(devices.headers.isEmpty())
    }

    @Test
    fun backgroundStopsDiscoveryAndForegroundStartsItAgain() {
        // The controller is kept so the lifecycle can be driven by hand: pause and stop must end
        // the scan, start and resume bring it back.
        val overview = Robolectric.buildActivity(OverviewActivity::class.java, overviewIntent).setup()
        assertTrue("discovery started", scanning(true))

        overview.pause().stop()
        assertFalse("discovery stopped", scanning(false))
        overview.start().resume()
        assertTrue("discovery started again", scanning(true))
    }

    @Test
    fun eachMissingPermissionOrSettingShowsItsHeader() {
        demo(DeviceType.SWITCH)
        // Only BLUETOOTH_SCAN is denied, so exactly one header appears and its button requests
        // that permission.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        val activity = start()
        val devices = activity.devicesAdapter
        devices.headers.single().findViewById<View>(R.id.missing_permission_bluetooth_cta).performClick()
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.BLUETOOTH_SCAN))
        // The header stays in place after the request until the state is read again.
        assertTrue(devices.headers.single() is BluetoothPermissionMissingView)

        // Back from the permission prompt, the window gets the focus again and the state is read anew.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Calling onWindowFocusChanged(true) directly is how the re-read is triggered in these
        // steps.
        activity.onWindowFocusChanged(true)
        settle()
        assertTrue(devices.headers.single() is LocationPermissionMissingView)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the permissions granted but location mode off, the generic prompt header shows, and
        // both lists carry a header with the same id.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
        activity.onWindowFocusChanged(true)
        settle()
        assertTrue(devices.headers.single() is PermissionPromptView)
        assertEquals(devices.headers.single().id, activity.favoritesAdapter.headers.single().id)
    }

    @Test
    fun errorHeaderHasOnePositiveIdInBothLists() {
        demo(DeviceType.SWITCH)
        shadowOf(adapter).setEnabled(false)
        // Bluetooth off before start gives each list exactly one error header.
        val activity = start()

        val ids = listOf<WrapperAdapter>(activity.favoritesAdapter, activity.devicesAdapter).map { list ->
            val header = list.headers.single()
            // The header's id doubles as its view type at position 0, and headerTypes maps that id
            // to index 0; the ids must then be positive and equal in both adapters.
            assertEquals(header.id, list.getItemViewType(0))
            assertEquals(0, list.headerTypes[header.id])
            header.id
        }
        assertTrue(ids[0] > 0)
        assertEquals(ids[0], ids[1])
    }
}
