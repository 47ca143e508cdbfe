/*
 * Sets up a list button that arrives as an untyped value. The value is cast to
 * ListItemPreferenceWithValue, which throws if it is another type, and the button's icon, text and
 * click handler are then taken from the presenter according to kind.
 */
package app.binding

import app.resources.ResourceContext
import app.widget.ListItemPreferenceWithValue
import de.priverex.upb.R

/**
 * Kind 0 sets up the button wired to secondSink, any other kind the one wired to fourthSink.
 */
class ButtonBuilder(
    private val context: ResourceContext,
    private val presenter: DeviceConfigPresenter,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val button = value as ListItemPreferenceWithValue
        when (kind) {
            0 -> with(button) {
                this.icon = R.id.config_copy
                this.text = context.getString(R.string.device_copy_configuration)
                // The copy button is enabled only while presenter.items holds at least one entry;
                // the other branch leaves isEnabled unchanged.
                this.isEnabled = presenter.items.isNotEmpty()
                this.onClick = presenter.secondSink
            }
            else -> with(button) {
                this.icon = R.id.config_remove
                this.text = context.getString(R.string.device_remove)
                this.onClick = presenter.fourthSink
            }
        }
    }
}
