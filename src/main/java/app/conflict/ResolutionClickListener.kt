/*
 * Turns a click on a conflict dialog button into a resolution chosen by kind: 0 takes remote, 1
 * takes local, any other value aborts. The resolution goes to the hosting activity.
 */
package app.conflict

import android.view.View
import net.grandcentrix.libupb.ConflictResolution
import de.priverex.upb.alertdialog.conflictInformer.ConflictActivity

class ResolutionClickListener(val owner: ConflictDialogFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val resolution = when (kind)  {
            0  ->  ConflictResolution.TAKE_REMOTE
            1  ->  ConflictResolution.TAKE_LOCAL
            else  ->  ConflictResolution.ABORT
        }
        (owner.activity as ConflictActivity).resolveConflict(resolution)
    }
}
