package de.priverex.upb

import android.content.Intent
import android.os.Looper
import net.grandcentrix.libupb.standin.InMemoryCore
import net.grandcentrix.upbsdk.SharedLib
import de.priverex.upb.launcher.Host
import injection.appDi
import org.kodein.di.bindings.NoScope
import org.kodein.di.bindings.Singleton
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    /** Runs the main looper until the app's background work has started the next activity. */
    protected fun nextStartedActivity(timeoutMillis: Long = 3000): Intent? {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null || System.currentTimeMillis() > end) return next
            Thread.sleep(20)
        }
    }

    companion object {
        /** Lets the main looper and the core's stand-in finish what the last step started. */
        @JvmStatic
        fun settle() {
            repeat(6) {
                shadowOf(Looper.getMainLooper()).idle()
                InMemoryCore.current().idle()
                Thread.sleep(20)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
