/*
 * Fills a SliderState for the blind control when the index is 0, or for the slats seek bar at any
 * other index, giving it the matching parameter and the presenter's matching SeekChangeHandler.
 */
package de.priverex.upb.detail.blinds

import app.prefs.SliderState
import de.priverex.upb.R
import net.grandcentrix.libupb.ParameterId

class CircularSeekBarBuilder(private val presenter: BlindsPresenter,
                             private val enabled: Boolean,
                             private val value: Float,
                             private val index: Int
) : (SliderState) -> Unit {
    override fun invoke(widget: SliderState) {
        when (index) {
            0 -> {
                widget.id = R.id.blindView
                // Enabled only when the builder flag and both presenter connection flags are true.
                widget.isEnabled = (presenter.isConnected && enabled && presenter.connectionsAvailable)
                widget.parameterId = ParameterId.SB_ABS_BLINDS_PERCENTAGE
                // The value argument is stored in min, and the presenter's listener in range.
                widget.min = value
                widget.range = presenter.blindsListener
            }
            else -> {
                widget.id = R.id.sb_slats
                widget.isEnabled = (presenter.isConnected && enabled && presenter.connectionsAvailable)
                widget.parameterId = ParameterId.SB_ABS_SLATS_PERCENTAGE
                widget.min = value
                widget.range = presenter.slatsListener
            }
        }


    }

}
