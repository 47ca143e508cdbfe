/*
 * Forwards user-driven seek bar changes to one of three owners, chosen by kind. Kind 0 passes the
 * progress to a ProgressConfig's onChange, and kind 1 passes the FunctionViewModel and progress to
 * a SwitchingListAdapter's changeListener. Any other kind calls a SliderState's range with a
 * fraction of the slats controller's max: with false while dragging and with true once the touch
 * ends. Changes not made by the user are ignored in every branch.
 */
package app.prefs

import android.widget.SeekBar
import de.priverex.upb.configure.switching.FunctionViewModel
import de.priverex.upb.configure.switching.SwitchingListAdapter
import de.priverex.upb.detail.blinds.BlindsDetailActivity

/**
 * kind fixes the runtime types of owner and target, and a mismatch throws ClassCastException on
 * the first event.
 */
class SeekBarListener(private val owner: Any, private val kind: Int, private val target: Any) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> {
                if (!fromUser) return
                val progressConfig = owner as ProgressConfig
                val callback = progressConfig.onChange
                // The progress is read from the bound view in the WidgetBinder rather than from
                // the seekBar argument.
                callback?.invoke(((target as WidgetBinder).view as SeekBar).progress)
            }
            1 -> {
                if (!fromUser) return
                val adapter = owner as SwitchingListAdapter
                val listener = adapter.changeListener
                listener?.combine(target as FunctionViewModel, seekBar.progress)
            }
            else -> {
                if (!fromUser) return
                val sliderState = owner as SliderState
                val onChange = sliderState.range
                if (onChange != null) {
                    // Float division gives the fraction of the range, for example progress 30 with
                    // max 60 gives 0.5.
                    val percentage = progress.toFloat() / (target as BlindsDetailActivity).slatsController.max
                    // false marks an intermediate value during the drag.
                    onChange(sliderState.parameterId, percentage, false)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        val i = kind
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            // Kinds 0 and 1 have nothing to do when the touch ends.
            0, 1 -> {
            }
            else -> {
                val sliderState = owner as SliderState
                val onChange = sliderState.range
                if (onChange != null) {
                    val parameterId = sliderState.parameterId
                    val controller = (target as BlindsDetailActivity).slatsController
                    val percentage = controller.progress.toFloat() / controller.max
                    // true marks the final value, taken from the controller's current progress
                    // when the finger lifts.
                    onChange(parameterId, percentage, true)
                }
            }
        }
    }
}
