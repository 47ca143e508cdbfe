package net.grandcentrix.thirtyinch

import android.os.Handler
import android.os.Looper
import java.util.ArrayDeque

/**
 * Presenter with a lifecycle independent of the Android screen that shows it:
 * create() -> attachView(view) / detachView() (any number of times) -> destroy().
 */
abstract class TiPresenter<V : TiView> {

    enum class State {
        INITIALIZED, VIEW_DETACHED, VIEW_ATTACHED, DESTROYED
    }

    /**
     * Told of every state change, once before the matching lifecycle method runs and once after.
     */
    fun interface LifecycleObserver {
        fun onChange(state: State, beforeLifecycleEvent: Boolean)
    }

    var state: State = State.INITIALIZED
        private set

    /**
     * The attached view, null while none is attached.
     */
    var view: V? = null
        private set

    private val observers = ArrayList<LifecycleObserver>()
    private val pendingActions = ArrayDeque<ViewAction<V>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    val isViewAttached: Boolean
        get() = view != null

    val isDestroyed: Boolean
        get() = state == State.DESTROYED

    fun getViewOrThrow(): V =
        view ?: throw IllegalStateException("The view is currently not attached. Use 'sendToView(ViewAction)' instead.")

    /** [getViewOrThrow] as a property, the way most callers read it. */
    @get:JvmName("viewOrThrow")
    val viewOrThrow: V
        get() = getViewOrThrow()

    fun addLifecycleObserver(observer: LifecycleObserver): () -> Unit {
        observers.add(observer)
        return { observers.remove(observer) }
    }

    fun create() {
        if (state != State.INITIALIZED) return
        moveTo(State.VIEW_DETACHED, true)
        onCreate()
        moveTo(State.VIEW_DETACHED, false)
    }

    fun attachView(view: V) {
        check(state != State.DESTROYED) { "The presenter is destroyed, no view can be attached" }
        check(state != State.INITIALIZED) { "Call create() before a view is attached" }
        if (this.view === view) return
        if (this.view != null) detachView()
        this.view = view
        moveTo(State.VIEW_ATTACHED, true)
        onAttachView(view)
        moveTo(State.VIEW_ATTACHED, false)
        runPendingActions()
    }

    fun detachView() {
        if (state != State.VIEW_ATTACHED) return
        moveTo(State.VIEW_DETACHED, true)
        onDetachView()
        view = null
        moveTo(State.VIEW_DETACHED, false)
    }

    fun destroy() {
        if (state == State.DESTROYED) return
        if (state == State.VIEW_ATTACHED) detachView()
        moveTo(State.DESTROYED, true)
        onDestroy()
        moveTo(State.DESTROYED, false)
        pendingActions.clear()
    }

    /**
     * Runs [action] on the main thread when a view is attached, else once the next view is attached.
     */
    fun sendToView(action: ViewAction<V>) {
        // Posted from another thread, the view may have left by the time the action runs; the
        // queue is only touched on the main thread.
        runOnUiThread { view?.let { action.call(it) } ?: pendingActions.add(action) }
    }

    fun runOnUiThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
        } else {
            mainHandler.post(action)
        }
    }

    private fun runPendingActions() {
        while (true) {
            val attached = view ?: return
            val action = pendingActions.poll() ?: return
            runOnUiThread { action.call(attached) }
        }
    }

    private fun moveTo(newState: State, before: Boolean) {
        if (!before) state = newState
        for (observer in ArrayList(observers)) {
            observer.onChange(newState, before)
        }
    }

    open fun onCreate() {}

    open fun onAttachView(view: V) {}

    open fun onDetachView() {}

    open fun onDestroy() {}

    override fun toString(): String =
        javaClass.simpleName + ":" + TiPresenter::class.java.simpleName + "@" + Integer.toHexString(hashCode()) +
            "{view = " + view?.let { it.javaClass.simpleName + "@" + Integer.toHexString(it.hashCode()) } + "}"
}
