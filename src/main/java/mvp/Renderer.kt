package mvp

import android.content.Context
import android.view.View
import app.widget.IntReceiver
import binding.Binding

/**
 * Renders the widgets a presenter built into the views of a screen. Each widget goes to the
 * bindings registered under its id; a view with that id that has no bindings yet gets them from
 * [bindingFactories] the first time. Widgets are compared with the list rendered before: only
 * changed ones are bound again, and the added and removed ones are reported to the screen.
 */
class Renderer(
    private val context: () -> Context,
    private val findView: (Int) -> View?,
    private val listener: WidgetListener? = null
) {

    /**
     * Told of the widgets that appear in or leave the rendered list.
     */
    interface WidgetListener {
        fun onWidgetAdded(widget: IntReceiver)
        fun onWidgetRemoved(widget: IntReceiver)
    }

    private val bindings = HashMap<Int, MutableList<Binding>>()
    private val factoryChecked = HashSet<Int>()
    private var rendered: List<IntReceiver> = emptyList()

    /**
     * Make a binding for a view of the screen, or null when they don't handle that view.
     */
    val bindingFactories: MutableList<(View) -> Binding?> = ArrayList()

    val binderFactories: MutableList<(View) -> Binding?> get() = bindingFactories
    val viewFactories: MutableList<(View) -> Binding?> get() = bindingFactories
    val viewAdapters: MutableList<(View) -> Binding?> get() = bindingFactories
    val hooks: MutableList<(View) -> Binding?> get() = bindingFactories

    /**
     * The widgets rendered last.
     */
    val widgets: List<IntReceiver> get() = rendered

    fun bindingsFor(id: Int): MutableList<Binding> = bindings.getOrPut(id) { ArrayList() }

    fun bindings(id: Int): MutableList<Binding> = bindingsFor(id)

    fun getBindings(id: Int): MutableList<Binding> = bindingsFor(id)

    /**
     * Binds the widgets registered with [view]'s id by calling [block] with them.
     */
    @Suppress("UNCHECKED_CAST")
    fun <W : IntReceiver> bind(view: View, block: (W) -> Unit) {
        bindingsFor(view.id).add(Binding { widget -> block(widget as W) })
    }

    /**
     * Registers, inside [view], views made on demand for the widgets of given ids.
     */
    @JvmName("bindWidgets")
    fun bind(view: View, block: Scope.() -> Unit) {
        Scope(view).block()
    }

    inner class Scope(val view: View) {
        /**
         * When a widget with id [key] is rendered, a view is made with [viewFactory] (once) and the
         * widget goes to the binding [binder] makes for that view.
         */
        fun <V : View> bindWidget(key: Int, viewFactory: (Context) -> V, binder: V.() -> Binding?) {
            var made: Binding? = null
            var created = false
            bindingsFor(key).add(Binding { widget ->
                if (!created) {
                    created = true
                    made = viewFactory(context()).binder()
                }
                made?.bind(widget)
            })
        }
    }

    /**
     * Puts the last rendered widget of [key] (its data or its id) into [view], a view the screen
     * made after that widget was rendered.
     */
    fun render(view: View, key: Any) {
        val widget = rendered.firstOrNull { it.data == key || it.id == key } ?: return
        for (factory in bindingFactories) {
            factory(view)?.bind(widget)
        }
        for (binding in bindingsFor(view.id)) {
            binding.bind(widget)
        }
    }

    fun render(widgets: List<IntReceiver>) {
        for (widget in widgets) {
            widget.makeImmutable()
        }
        val before = rendered
        rendered = widgets
        if (listener != null) {
            for (widget in before) {
                if (widget !in widgets) listener.onWidgetRemoved(widget)
            }
            for (widget in widgets) {
                if (widget !in before) listener.onWidgetAdded(widget)
            }
        }
        for (widget in widgets) {
            if (widget in before) continue
            val id = widget.id
            if (id != 0 && id !in factoryChecked) {
                val view = findView(id)
                if (view != null) {
                    factoryChecked.add(id)
                    for (factory in bindingFactories) {
                        factory(view)?.let { bindingsFor(id).add(it) }
                    }
                }
            }
            val list = bindings[id] ?: continue
            for (binding in ArrayList(list)) {
                binding.bind(widget)
            }
        }
    }
}
