/*
 * View contract for the brightness settings screen: supplies a resource context and renders widget
 * lists.
 */
package de.priverex.upb.configure.parameter.subview.brightnessSettings

import mvp.BaseView as MvpView
import app.resources.ResourceContext
import app.widget.IntReceiver

interface BrightnessSettingsView : MvpView {
  override val buildContext: ResourceContext

  override fun render(widgets: List<IntReceiver>)
}
