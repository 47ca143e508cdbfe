/*
 * View contract for copy screens, covering rendering widgets and closing the screen.
 */
package de.priverex.upb.configure.copy

import mvp.BaseView as RenderView
import app.resources.ResourceContext
import app.widget.IntReceiver

interface BaseCopyView : RenderView {
    fun finishAndReturn()
    override fun render(widgets: List<IntReceiver>)
    override val buildContext: ResourceContext
}
