/*
 * Fills a SliderValueState for one of four slider items chosen by index: 0 and 1 are slats items,
 * while 2 and any other index are blind items. Within each pair the first item shows 3 decimals
 * and the second 2. Every branch copies value, limits and step size from the constructor
 * unchanged, reports value changes to the presenter's valueChangeListener, and sends toggles to
 * the slats or blinds SeekChangeHandler.
 */
package de.priverex.upb.detail.blinds

import app.prefs.SliderValueState
import de.priverex.upb.R
import net.grandcentrix.libupb.ParameterId

class IncrementWidgetBuilder(private val presenter: BlindsPresenter,
                             private val enabled: Boolean, private val value: Float,
                             private val minValue: Float, private val maxValue: Float,
                             private val stepSize: Float, private val index: Int
) : (SliderValueState) -> Unit {
    override fun invoke(state: SliderValueState) {
        when (index) {
            0 -> {
                state.id = R.id.slatsValueDefaultItem
                // Each branch uses the same rule: enabled only when connected, connections are
                // available and the builder flag is true.
                state.isEnabled = (presenter.isConnected && enabled && presenter.connectionsAvailable)
                state.parameterId = ParameterId.SB_ABS_SLATS_PERCENTAGE
                state.value = value
                state.minValue = minValue
                state.maxValue = maxValue
                state.stepSize = stepSize
                state.decimals = 3
                state.onValueChanged = presenter.valueChangeListener
                // Toggles go to the slats handler, which sends the value to the device when its
                // flag is true and otherwise stores it locally and re-renders.
                state.onToggled = presenter.slatsListener
            }
            1 -> {
                state.id = R.id.slatsValueDoubleDefaultDecimalsItem
                state.isEnabled = (presenter.isConnected && enabled && presenter.connectionsAvailable)
                state.parameterId = ParameterId.SB_ABS_SLATS_PERCENTAGE
                state.value = value
                state.minValue = minValue
                state.maxValue = maxValue
                state.stepSize = stepSize
                state.decimals = 2
                state.onValueChanged = presenter.valueChangeListener
                state.onToggled = presenter.slatsListener
            }
            2 -> {
                state.id = R.id.dimValueDefaultItem
                state.isEnabled = (presenter.isConnected && enabled && presenter.connectionsAvailable)
                state.parameterId = ParameterId.SB_ABS_BLINDS_PERCENTAGE
                state.value = value
                state.minValue = minValue
                state.maxValue = maxValue
                state.stepSize = stepSize
                state.decimals = 3
                state.onValueChanged = presenter.valueChangeListener
                state.onToggled = presenter.blindsListener
            }
            else -> {
                state.id = R.id.dimValueDoubleDefaultDecimalsItem
                state.isEnabled = (presenter.isConnected && enabled && presenter.connectionsAvailable)
                state.parameterId = ParameterId.SB_ABS_BLINDS_PERCENTAGE
                state.value = value
                state.minValue = minValue
                state.maxValue = maxValue
                state.stepSize = stepSize
                state.decimals = 2
                state.onValueChanged = presenter.valueChangeListener
                state.onToggled = presenter.blindsListener
            }
        }
    }

}
