/*
 * View contract for copying timers: renders built widgets and shows the duplicate-timer dialog
 * after failed saves.
 */
package de.priverex.upb.configure.copy.timer

import de.priverex.upb.configure.copy.BaseCopyView
import app.resources.ResourceContext
import app.widget.IntReceiver

interface CopyTimerView : BaseCopyView {
    override val buildContext: ResourceContext
    override fun render(items: List<IntReceiver>)

    fun showDialogDuplicateTimer()

}
