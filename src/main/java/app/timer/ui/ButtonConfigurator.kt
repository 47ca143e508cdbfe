/*
 * Configures one list button row as a function applied to a ListItemPreferenceWithValue. Index 0
 * makes the timer presets button wired to the presenter's presetAction, and any other index makes
 * the timer clone button wired to cloneAction.
 */
package app.timer.ui

import app.resources.ResourceContext
import app.widget.ListItemPreferenceWithValue
import de.priverex.upb.R

class ButtonConfigurator(
        private val resourceContext: ResourceContext,
        private val hasPresets: Boolean,
        private val presenter: TimerListPresenter,
        private val index: Int) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        val p = param as ListItemPreferenceWithValue
        when (index) {
            0 -> p.apply {
                setId(R.id.timer_presets_button)
                setLabel(resourceContext.getString(R.string.timer_presets))
                // One flag enables either button: WidgetListBuilder passes the creation flag for
                // presets and the clone flag for cloning.
                setEnabled(hasPresets)
                setOnClick(presenter.presetAction)
            }
            else -> p.apply {
                setId(R.id.timer_clone_button)
                setLabel(resourceContext.getString(R.string.timer_clone))
                setEnabled(hasPresets)
                setOnClick(presenter.cloneAction)
            }
        }
    }
}
