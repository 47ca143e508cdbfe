/*
 * Fills in one settings item from the presenter. Index 0 gives the export entry, with the
 * presenter's busy flag as its loading state and its export action. Any other index gives the
 * backup entry.
 */
package de.priverex.upb.settings

import de.priverex.upb.R
import app.resources.ResourceContext
import app.widget.ListItemPreferenceWithValue

class SettingsConfigurer(private val context : ResourceContext, private val defaultObject : SettingsPresenter, private
val defaultIndex : Int) : (ListItemPreferenceWithValue) -> Unit {

    /**
     * Configures the settings item [value] selected by [defaultIndex].
     */
    override operator fun invoke(value : ListItemPreferenceWithValue) {
        // For example, both 1 and 5 fall to the backup branch, which never sets a loading state.
        when(defaultIndex) {
            0 -> value.apply {
                icon(R.drawable.ic_export_black_24dp)
                summary(context.getString(R.string.title_export))
                loading(defaultObject.busy)
                onClickListener(defaultObject.exportAction)}
            else -> value.apply {
                icon(R.drawable.ic_backup_black_24dp)
                summary(context.getString(R.string.title_backup))
                onClickListener(defaultObject.backupAction)}}}
}
