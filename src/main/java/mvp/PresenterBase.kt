package mvp

import android.os.Handler
import android.os.Looper
import app.resources.ResourceContext
import app.widget.IntReceiver
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView

/**
 * A presenter that describes its screen as a list of widgets: [build] makes them from the
 * presenter's state, [dispatchRender] has them built and rendered by the attached view (once per
 * main-loop turn, however often it is called). A view is rendered when it is attached.
 */
abstract class PresenterBase<V : TiView> : TiPresenter<V>() {

    private var renderPending = false

    /**
     * The widgets of the screen, built with the view's [context].
     */
    open fun build(context: ResourceContext): List<Any> = emptyList()

    fun dispatchRender() {
        if (renderPending) return
        renderPending = true
        mainHandler.post { handleDeferred(this) }
    }

    override fun onAttachView(view: V) {
        super.onAttachView(view)
        dispatchRender()
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun handleDeferred(presenter: PresenterBase<*>) {
            presenter.renderPending = false
            val view = presenter.view as? BaseView ?: return
            val widgets = presenter.build(view.buildContext)
            view.render(widgets as List<IntReceiver>)
        }
    }
}
