package mvp

import app.resources.ResourceContext
import app.widget.IntReceiver
import net.grandcentrix.thirtyinch.TiView

/**
 * The view of a rendering presenter: it supplies the context the presenter builds its widgets
 * with and renders the built widgets.
 */
interface BaseView : TiView {
    val buildContext: ResourceContext

    fun render(widgets: List<IntReceiver>)
}
