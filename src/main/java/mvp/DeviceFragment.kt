package mvp

import app.resources.ResourceContext
import app.widget.IntReceiver
import net.grandcentrix.thirtyinch.TiFragment
import net.grandcentrix.thirtyinch.TiPresenter
import resources.ContextFactory

/**
 * A fragment (a tab of a device's screens) whose presenter builds widgets that the fragment's
 * renderer, [viewBinder], puts into the fragment's views.
 */
abstract class DeviceFragment<P : TiPresenter<V>, V : BaseView> : TiFragment<P, V>(), BaseView {

    private val renderer = Renderer({ requireContext() }, { id -> view?.findViewById(id) })

    fun viewBinder(): Renderer = renderer

    override val buildContext: ResourceContext by lazy { ContextFactory.createResourceContext(requireContext()) }

    override fun render(widgets: List<IntReceiver>) {
        renderer.render(widgets)
    }
}
