/*
 * Fills the percent text field for a blind presenter when the index is 0, or for a dimmer
 * presenter at any other index, casting the general DevicePresenter to match.
 */
package de.priverex.upb.detail.blinds

import app.resources.ResourceContext
import app.device.DevicePresenter
import app.widget.FieldWidget
import de.priverex.upb.R
import de.priverex.upb.detail.dimmer.DimmerPresenter

class PercentTextBuilder(private val presenter: DevicePresenter,
                         private val context: ResourceContext,
                         private val value: Float,
                         private val index: Int
) : (FieldWidget) -> Unit {
    override fun invoke(widget: FieldWidget) {
        when (index) {
            0 -> {
                val blindsPresenter = presenter as BlindsPresenter
                widget.id = R.id.percent_text
                widget.isEnabled = (blindsPresenter.isConnected && blindsPresenter.connectionsAvailable)
                // The fraction becomes a whole percent: a value of 0.456 gives round(45.6) = 46
                // for the format string.
                widget.label = context.getString(R.string.detail_percent, Math.round(value * 100))
            }
            else -> {
                // A non-zero index paired with a BlindsPresenter fails this cast when invoked.
                val dimmerPresenter = presenter as DimmerPresenter
                widget.id = R.id.percent_text
                widget.isEnabled = (dimmerPresenter.isConnected && dimmerPresenter.connectionsAvailable)
                widget.label = context.getString(R.string.detail_percent, Math.round(value * 100))
            }
        }

    }

}
