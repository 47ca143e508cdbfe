/*
 * Handles slider changes, sending index 0 to the presenter's blind fields and any other index to
 * its slats fields.
 */
package de.priverex.upb.detail.blinds

import net.grandcentrix.libupb.ParameterId

class SeekChangeHandler(
        private val presenter: BlindsPresenter,
        private val index: Int
) : (ParameterId, Float, Boolean) -> Unit {
    // When [first] is set the value is sent to the device, otherwise it is only rendered locally
    override fun invoke(parameterId: ParameterId, value: Float, first: Boolean) {
        when (index) {
            0 -> {
                // The override flag is set while the value is only local and cleared when the
                // value is sent.
                presenter.blindsOverride = !first
                if (first) {
                    // If there is no parameterUpdater, nothing is sent, yet the override flag has
                    // already been cleared.
                    presenter.parameterUpdater?.update(parameterId, value)
                } else {
                    presenter.blindsValue = value
                    presenter.dispatchRender()
                }
            }
            else -> {
                presenter.slatsOverride = !first
                if (first) {
                    presenter.parameterUpdater?.update(parameterId, value)
                } else {
                    presenter.slatsValue = value
                    presenter.dispatchRender()
                }
            }
        }
    }

}
