/*
 * Defines the view contract: the presenter gets a resource context to build widgets with and
 * passes the finished list to render.
 */
package de.priverex.upb.configure.parameter.subview.constantlight

import mvp.BaseView as PresenterView
import app.resources.ResourceContext
import app.widget.IntReceiver

interface ConstantLightView : PresenterView {
   override val buildContext: ResourceContext

   override fun render(widgets: List<IntReceiver>)
}
