/*
 * Fills a SliderState for the dimController dial, tying it to the absolute dimming value parameter
 * and the presenter's change listener, with bounds and step from the constructor.
 */
package de.priverex.upb.detail.dimmer

import de.priverex.upb.R
import net.grandcentrix.libupb.ParameterId
import app.prefs.SliderState

class DimmerSeekBarBinder(
val presenter: DimmerPresenter,
val enabled: Boolean,
val minValue:Float,val maxValue:Float,val stepValue:Float):(SliderState) -> Unit{
    override fun invoke(value:SliderState){
        value.apply{
setViewId(R.id.dimController)
ensureEditable()
range = presenter.onValueChange
ensureEditable()
parameterId = ParameterId.DM_ABS_DIMMING_VALUE
// The dial stays disabled unless the presenter is connected, connections are available and the
// caller passed enabled.
setEnabled(presenter.connected && enabled && presenter.connectionsAvailable)
        ensureEditable()
            max=minValue
            ensureEditable()
            min=maxValue
            ensureEditable()
            step=stepValue

        }

    }
}
