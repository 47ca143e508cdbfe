package de.priverex.upb.configure.parameter.subview.motionDetection

import render.RenderView
import render.ResourceContext
import widget.Widget

/**
 * The screen rendered by the presenter, which can also close it or show its alert.
 */
interface MotionDetectionView : RenderView {
    override val buildContext: ResourceContext
    override fun render(widgets: List<Widget>)
    fun finishAndReturn()
    fun showAlertDialog()
}
