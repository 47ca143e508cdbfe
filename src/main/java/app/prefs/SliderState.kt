/*
 * Holds a range callback, a parameter id and min, max and step floats as public JVM fields with no
 * assertMutable checks. Equality and hash combine them with the IntReceiver base.
 */
package app.prefs

import net.grandcentrix.libupb.ParameterId
import app.widget.IntReceiver

class SliderState : IntReceiver() {
    @JvmField
    var range: ((ParameterId, Float, Boolean) -> Unit)? = null
    @JvmField
    var parameterId: ParameterId = ParameterId.UNKNOWN
    @JvmField
    var min = 0f
    @JvmField
    var max = 0f
    @JvmField
    var step = 0f

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is SliderState) {
            if (!super.equals(other)) {
                return false
            }

            return range == other.range && parameterId == other.parameterId && min == other.min && max == other.max && step == other.step
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = result * 31 + range.hashCode()
        result = result * 31 + parameterId.hashCode()
        // toBits turns each float into its IEEE 754 bit pattern so it can be folded into the Int
        // hash; for example, 1.0f contributes 1065353216.
        result = result * 31 + min.toBits()
        result = result * 31 + max.toBits()
        result = result * 31 + step.toBits()
        return result
    }
}
