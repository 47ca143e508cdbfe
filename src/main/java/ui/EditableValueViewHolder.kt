package ui

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.parameter.ui.ViewFinder
import app.schedule.ui.LocalizationService
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.copy
import util.SafeLazy

/**
 * A parameter row whose value is set with a seek bar between the parameter's minimum and maximum
 * in its steps. The value is reported (notifyChanged) when the user lets go of the bar.
 */
class EditableValueViewHolder(v: View, ls: LocalizationService) : ValueViewHolder(v, ls) {

    val lazySeekBar: SafeLazy<Any?> = SafeLazy(ViewFinder(v, 10))
    val lazyMin: SafeLazy<Any?> = SafeLazy(ViewFinder(v, 12))

    override fun bindParameter(
            parameter: Parameter,
            primaryAction: ((Any) -> Unit)?,
            changesConsumer: ((Any) -> Unit)?,
            secondaryAction: ((Any) -> Unit)?,
            highlighted: Parameter?
    ) {
        super.bindParameter(parameter, primaryAction, changesConsumer, secondaryAction, highlighted)
        // A step size of 0 counts as 1, so the bar always has positions.
        val step = if (parameter.stepSize != 0) parameter.stepSize else 1
        (lazyMin._value as TextView).text = formatValue(parameter.copy(value = ParameterValue(parameter.value.stringValue, parameter.minValue)))
        val bar = lazySeekBar._value as SeekBar
        // Detached first so that setting the progress while binding reports nothing.
        bar.setOnSeekBarChangeListener(null)
        bar.isEnabled = parameter.writeable
        bar.max = (parameter.maxValue - parameter.minValue) / step
        bar.progress = (parameter.value.intValue - parameter.minValue) / step
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    (lazyValue._value as TextView).text = formatValue(valueAt(progress, step))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                notifyChanged(valueAt(seekBar.progress, step))
            }
        })
    }

    /**
     * The bound parameter with the value of bar position [progress]: minimum plus whole steps,
     * never past the maximum.
     */
    fun valueAt(progress: Int, step: Int): Parameter {
        val value = Math.min(parameter.minValue + progress * step, parameter.maxValue)
        return parameter.copy(value = ParameterValue(parameter.value.stringValue, value))
    }
}
