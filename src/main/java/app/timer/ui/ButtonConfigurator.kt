package app.timer.ui

import app.resources.ResourceContext
import app.widget.ListItemPreferenceWithValue

class ButtonConfigurator(
        private val resourceContext: ResourceContext,
        private val hasPresets: Boolean,
        private val presenter: TimerListPresenter,
        private val index: Int) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        val p = param as ListItemPreferenceWithValue
        // Index 0 builds the presets button, wired to presetAction. Any other index builds the
        // clone button, wired to cloneAction. hasPresets is just the enabled flag:
        // WidgetListBuilder passes the clone flag here for the second button.
        when (index) {
            0 -> p.apply {
                setId(2131230858)
                setLabel(resourceContext.getString(2131755195))
                setEnabled(hasPresets)
                setOnClick(presenter.presetAction)
            }
            else -> p.apply {
                setId(2131230857)
                setLabel(resourceContext.getString(2131755194))
                setEnabled(hasPresets)
                setOnClick(presenter.cloneAction)
            }
        }
    }
}
