package listener

import de.priverex.upb.detail.dimmer.DimmerPresenter
import net.grandcentrix.libupb.ParameterId

/**
 * Value changes of a slider. Kind 1 is the dimmer's dial: while it is dragged the value is only
 * shown (immediate is false), at the end of the gesture it is written to the device.
 */
class ValueChangeListener(private val kind: Int, private val presenter: Any) : (ParameterId, Float, Boolean) -> Unit {
    override fun invoke(parameterId: ParameterId, value: Float, immediate: Boolean) {
        val dimmer = presenter as DimmerPresenter
        dimmer.isDragging = !immediate
        if (immediate) {
            dimmer.parameterUpdater?.update(parameterId, value)
        } else {
            dimmer.lastBrightness = value
            dimmer.dispatchRender()
        }
    }
}
