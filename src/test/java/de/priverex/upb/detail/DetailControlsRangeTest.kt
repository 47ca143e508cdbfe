/*
 * Robolectric tests that push values below, inside and above each control's range and check that
 * they are clamped. The dial's value is kept to 0..1 and the blind's percent to 0..100, and both
 * are read back through the control's own getter.
 */
package de.priverex.upb.detail

import de.priverex.upb.detail.blinds.BlindView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The ranges the detail controls keep: the dial's value 0..1, the blind's percent 0..100.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DetailControlsRangeTest {

    @Test
    fun theDialKeepsItsValueBetweenZeroAndOne() {
        val dial = CircularSeekBar(RuntimeEnvironment.getApplication(), null)
        dial.setValue(0.42f, false)
        assertEquals(0.42f, dial.value, 0f)
        // 1.7 is above the top of the range, so the stored value becomes exactly 1; the zero delta
        // demands an exact match.
        dial.setValue(1.7f, false)
        assertEquals(1f, dial.value, 0f)
        dial.setValue(-0.2f, false)
        assertEquals(0f, dial.value, 0f)
    }

    @Test
    fun theBlindKeepsItsPercentBetweenZeroAndHundred() {
        val blind = BlindView(RuntimeEnvironment.getApplication(), null)
        // setPercentClamped returns the value it kept, and reading value afterwards confirms the
        // view stores that same clamped number.
        assertEquals(42, blind.setPercentClamped(42))
        assertEquals(100, blind.setPercentClamped(140))
        assertEquals(100, blind.value)
        assertEquals(0, blind.setPercentClamped(-5))
        assertEquals(0, blind.value)
    }
}
