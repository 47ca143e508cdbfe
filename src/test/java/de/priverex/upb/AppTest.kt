package de.priverex.upb

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import net.grandcentrix.libupb.standin.InMemoryCore
import net.grandcentrix.upbsdk.SharedLib
import de.priverex.upb.launcher.Host
import injection.appDi
import org.kodein.di.bindings.NoScope
import org.kodein.di.bindings.Singleton
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Base of the app's Robolectric tests. Robolectric keeps one class loader for the tests of a run
 * and makes a new App per test, so the SDK attached by the last
 * test is dropped after each one, and so is the UpbSdk singleton of the app's container (it holds the
 * informers made on that test's App), as a new process would start without them. The manifest's
 * providers are created first, as the host does at process start.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startProviders() = Host.installProviders(RuntimeEnvironment.getApplication())

    @After
    fun dropAttachedSdk() {
        SharedLib::class.java.getDeclaredField("sdkInstance").apply { isAccessible = true }.set(SharedLib, null)
        appDi.container.tree.bindings.values.flatten().map { it.binding }.filterIsInstance<Singleton<*, *>>()
            .forEach { (it.scope as NoScope).getRegistry(null).clear() }
    }

    companion object {
        /** Runs the main looper until the app's background work has started the next activity. */
        @JvmStatic
        @JvmOverloads
        fun nextStartedActivity(timeoutMillis: Long = 3000): Intent? {
            val end = System.currentTimeMillis() + timeoutMillis
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                if (next != null || System.currentTimeMillis() > end) return next
                Thread.sleep(20)
            }
        }

        /** Runs the main looper (its clock too, for the app's short delays) and the core's thread until both are quiet. */
        @JvmStatic
        fun settle() {
            repeat(6) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                InMemoryCore.current()?.idle()
                Thread.sleep(20)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** The core of this test's app: the SDK the app attached creates it when it first builds a stream on it. */
        @JvmStatic
        fun core(): InMemoryCore {
            SharedLib.sdk().rooms()
            return InMemoryCore.current() ?: throw IllegalStateException("the app did not start the core")
        }

        /** Starts the activity named [activity] with the extras the app sends, and lets it settle. */
        @JvmStatic
        fun start(activity: String, extras: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(activity) as Class<out Activity>
            val intent = Intent(extras).setClassName(RuntimeEnvironment.getApplication(), activity)
            return Robolectric.buildActivity(type, intent).setup().get().also { settle() }
        }

        @JvmStatic
        fun id(name: String): Int = resource(name, "id")

        @JvmStatic
        fun string(name: String, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(resource(name, "string"), *args)

        @JvmStatic
        fun <V : View> view(activity: Activity, name: String): V = activity.findViewById(id(name))

        /** The view and every view under it, each parent before its children. */
        @JvmStatic
        fun descendants(view: View): List<View> =
            if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) }
            else listOf(view)

        /** A phone ready to scan: the permissions granted, location and Bluetooth on; its Bluetooth adapter. */
        @JvmStatic
        fun readyToScan(): BluetoothAdapter {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val location = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            shadowOf(location).setLocationEnabled(true)
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            return BluetoothAdapter.getDefaultAdapter().also { shadowOf(it).setEnabled(true) }
        }

        private fun resource(name: String, type: String): Int {
            val app = RuntimeEnvironment.getApplication()
            return app.resources.getIdentifier(name, type, app.packageName).also { require(it != 0) { "no $type $name" } }
        }
    }
}
