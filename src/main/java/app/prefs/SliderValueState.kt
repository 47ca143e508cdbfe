/*
 * Holds the slider data that SliderBinder copies: parameter id, current value, min, max, step size
 * and decimals. It also holds the onValueChanged and onToggled callbacks that ActionRunner invokes
 * on taps. Every setter calls assertMutable before storing, so each write goes through the
 * IntReceiver base's check. Equality and hash cover all eight fields on top of the base.
 */
package app.prefs

import net.grandcentrix.libupb.ParameterId
import app.widget.IntReceiver

class SliderValueState : IntReceiver() {
    /**
     * Called on a single tap through ActionRunner kind 0, with the parameter id and SliderBinder's
     * mode.
     */
    var onValueChanged: ((ParameterId, Int) -> Unit)? = null
        set(value) {
            assertMutable()
            field = value
        }

    /**
     * Called on a double tap through ActionRunner kind 1, with the parameter id, computeValue(2)
     * and true.
     */
    var onToggled: ((ParameterId, Float, Boolean) -> Unit)? = null
        set(value) {
            assertMutable()
            field = value
        }

    var parameterId: ParameterId = ParameterId.UNKNOWN
        set(value) {
            assertMutable()
            field = value
        }

    var value = 0.0f
        set(value) {
            assertMutable()
            field = value
        }

    var minValue = 0.0f
        set(minValue) {
            assertMutable()
            field = minValue
        }

    var maxValue = 0.0f
        set(maxValue) {
            assertMutable()
            field = maxValue
        }

    var stepSize = 0.0f
        set(stepSize) {
            assertMutable()
            field = stepSize
        }

    /**
     * SliderBinder copies decimals into its mode, where 2 steps up, 3 steps down and any other
     * value makes computeValue return 0.
     */
    var decimals = 0
        set(decimals) {
            assertMutable()
            field = decimals
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is SliderValueState) {
            if (!super.equals(other)) {
                return false
            }

            return onValueChanged == other.onValueChanged && onToggled == other.onToggled && parameterId == other.parameterId && value == other.value && minValue == other.minValue && maxValue == other.maxValue && stepSize == other.stepSize && decimals == other.decimals
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = result * 31 + onValueChanged.hashCode()
        result = result * 31 + onToggled.hashCode()
        result = result * 31 + parameterId.hashCode()
        result = result * 31 + value.toBits()
        result = result * 31 + minValue.toBits()
        result = result * 31 + maxValue.toBits()
        result = result * 31 + stepSize.toBits()
        result = result * 31 + decimals
        return result
    }
}
