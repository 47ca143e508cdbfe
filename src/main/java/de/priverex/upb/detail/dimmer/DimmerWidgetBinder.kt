/*
 * Fills a SliderValueState for the absolute dimming value. Range and precision come from the
 * constructor, and variant picks which list item layout is used.
 */
package de.priverex.upb.detail.dimmer

import de.priverex.upb.R
import net.grandcentrix.libupb.ParameterId
import app.prefs.SliderValueState

class DimmerWidgetBinder(val presenter: DimmerPresenter,val enabled: Boolean,val minValue:Float,val maxValue:Float,val stepValue:Float,val precision:Float,val variant:Int):(SliderValueState) -> Unit{
    override fun invoke(s:SliderValueState){
        // Variant 0 uses the default item with 3 decimals. Any other value uses the
        // double-decimals item with 2 decimals, and all other settings are the same.
        when(variant){
0->{
            s.apply{
                setViewId(R.id.dimValueDefaultItem)
                setEnabled(presenter.connected && enabled && presenter.connectionsAvailable)
                parameterId=ParameterId.DM_ABS_DIMMING_VALUE
                value = this@DimmerWidgetBinder.minValue
                minValue = this@DimmerWidgetBinder.maxValue
                maxValue = stepValue
                stepSize = precision
                decimals = 3
                // Edits go to the presenter's integer parameter update, while toggles go to
                // onValueChange.
                onValueChanged = presenter.updateIntParameter
                onToggled = presenter.onValueChange

            }

    }
else->{
        s.apply{
            setViewId(R.id.dimValueDoubleDefaultDecimalsItem)
            setEnabled(presenter.connected && enabled && presenter.connectionsAvailable)
            parameterId=ParameterId.DM_ABS_DIMMING_VALUE
            value = this@DimmerWidgetBinder.minValue
            minValue = this@DimmerWidgetBinder.maxValue
            maxValue = stepValue
            stepSize = precision
            decimals = 2
            onValueChanged = presenter.updateIntParameter
            onToggled = presenter.onValueChange

        }
    }
}
    }
}
