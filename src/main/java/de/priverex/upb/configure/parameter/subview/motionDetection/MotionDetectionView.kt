/*
 * The contract the presenter drives: render the built widgets, close with finishAndReturn, and
 * show the alert dialog.
 */
package de.priverex.upb.configure.parameter.subview.motionDetection

import mvp.BaseView as RenderView
import app.resources.ResourceContext
import app.widget.IntReceiver as Widget

interface MotionDetectionView : RenderView {
    override val buildContext: ResourceContext
    override fun render(widgets: List<Widget>)
    fun finishAndReturn()
    fun showAlertDialog()
}
