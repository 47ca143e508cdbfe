package net.grandcentrix.upbsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UPBPreferencesTest {

    @Test
    fun privacyFlagAndDfuAddressesSurviveANewInstance() {
        val context = RuntimeEnvironment.getApplication()
        val first = UPBPreferences(context)
        assertFalse(first.getPrivacyPolicyAcceptance())
        assertEquals("", first.getDFUAddress("uid-1"))
        first.setPrivacyPolicyAcceptance(true)
        first.setDFUAddress("uid-1", "AA:BB:CC:DD:EE:01")

        val second = UPBPreferences(context)
        assertTrue(second.getPrivacyPolicyAcceptance())
        assertEquals("AA:BB:CC:DD:EE:01", second.getDFUAddress("uid-1"))
        assertEquals("", second.getDFUAddress("uid-2"))
    }
}
