package settings.backup.list

import de.priverex.upb.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.functional.Supplier
import de.priverex.upb.settings.backup.view.BackupItemView

/**
 * Lookup for components ([View]s) of a [BackupItemView].
 */
class BackupItemViewLookup(
    /**
     * View for which to find the components.
     */
    val view: BackupItemView,
    /**
     * Component to get: 0 for the name, any other value for the check mark.
     */
    val kind: Int
) : Supplier, () -> View {
    override fun invoke(): View = get()

    override fun get(): View {
        when (kind) {
            // The casts fail if the found view is not a TextView or ImageView, or if no view has
            // the id.
            0 -> return view.findViewById<View>(R.id.view_backup_item_name) as TextView
            else -> return view.findViewById<View>(R.id.view_backup_item_checkbox) as ImageView
        }
    }
}
