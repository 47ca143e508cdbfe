package settings.backup.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.settings.backup.view.BackupItemView

/**
 * A row of the backup list: a [BackupItemView].
 */
class BackupItemViewHolder(val adapter: BackupItemAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context = itemView.context
    val backupItemView = itemView as BackupItemView
}
