/*
 * View contract for the copy-configuration screen, adding nothing to BaseCopyView.
 */
package de.priverex.upb.configure.copy.config

import app.resources.ResourceContext
import de.priverex.upb.configure.copy.BaseCopyView
import app.widget.IntReceiver

interface CopyConfigView : BaseCopyView {
    override fun render(widgets: List<IntReceiver>)
    override val buildContext: ResourceContext

}
