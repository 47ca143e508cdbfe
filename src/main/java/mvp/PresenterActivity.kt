package mvp

import android.view.View
import app.resources.ResourceContext
import resources.ContextFactory
import app.widget.IntReceiver
import net.grandcentrix.thirtyinch.TiActivity
import net.grandcentrix.thirtyinch.TiPresenter

/**
 * A screen whose presenter builds widgets that the screen's [renderer] puts into its views.
 */
abstract class PresenterActivity<P : TiPresenter<V>, V : BaseView> : TiActivity<P, V>(), BaseView,
    Renderer.WidgetListener {

    val renderer = Renderer({ this }, { id -> findViewById(id) }, this)

    override val buildContext: ResourceContext by lazy { ContextFactory.createResourceContext(this) }

    override fun render(widgets: List<IntReceiver>) {
        renderer.render(widgets)
    }

    /** Whether a view shows only while the presenter's list builds a widget for it. */
    protected open val showsOnlyBuiltWidgets: Boolean get() = false

    override fun onWidgetAdded(widget: IntReceiver) {
        if (showsOnlyBuiltWidgets) findViewById<View>(widget.id)?.visibility = View.VISIBLE
    }

    override fun onWidgetRemoved(widget: IntReceiver) {
        if (showsOnlyBuiltWidgets) findViewById<View>(widget.id)?.visibility = View.GONE
    }
}
