/*
 * Robolectric tests of how the app starts. The first test reaches the SDK and expects exactly one
 * log file ending in _logging.html in the external cache. It then launches MainActivity and
 * expects the privacy policy to be started. The second test accepts the policy and expects the
 * stored acceptance, a move to the overview and the policy screen finishing. A second launch of
 * MainActivity must then go straight to the overview.
 */
package de.priverex.upb

import android.content.ContextWrapper
import android.widget.Button
import app.schedule.ui.FileLoggingTree
import android.widget.TextView
import de.priverex.upb.overview.OverviewActivity
import de.priverex.upb.policy.PrivacyPolicyActivity
import net.grandcentrix.upbsdk.SharedLib
import net.grandcentrix.upbsdk.UPBPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

class StartTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun firstStartAttachesTheSdkLogsToFileAndOpensThePolicy() {
        assertTrue(app is App)
        SharedLib.sdk()
        // The single() calls below fail unless exactly one matching file exists.
        val logs = app.externalCacheDir!!.listFiles()!!.filter { it.name.endsWith("_logging.html") }
        assertTrue(logs.single().readText().contains("1.4.4"))

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val next = nextStartedActivity()!!
        assertEquals(PrivacyPolicyActivity::class.java.name, next.component!!.className)
        // The same path is read again after the launch, so the version line has to be written into
        // that file, not into a new one.
        assertTrue(File(logs.single().path).readText().contains("lib-upb version"))
        // The context reports a null external cache dir; the test only needs the logging tree to
        // be built from it without throwing.
        FileLoggingTree(object : ContextWrapper(app) { override fun getExternalCacheDir(): File? = null })
    }

    @Test
    fun acceptingThePolicyStoresItAndTheNextStartGoesToTheOverview() {
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        assertTrue(policy.findViewById<TextView>(R.id.policyText).text.contains("Privacy policy"))
        policy.findViewById<Button>(R.id.agreeButton).performClick()

        assertTrue(UPBPreferences(app).getPrivacyPolicyAcceptance())
        assertEquals(OverviewActivity::class.java.name, nextStartedActivity()!!.component!!.className)
        assertTrue(policy.isFinishing)

        // This launch finds the acceptance stored above, so the policy screen is skipped.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(OverviewActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }
}
