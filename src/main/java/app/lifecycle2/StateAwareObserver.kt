/*
 * Keeps a callback registered in the dispatcher's shared callback collection while a lifecycle
 * sits at or above the target state. The callback is added on the event that reaches that state
 * and dropped on the matching down event. ON_DESTROY always removes it through the dispatcher.
 * After each direct add or drop, the dispatcher's runnable runs.
 */
package app.lifecycle2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StateAwareObserver(
    val dispatcher: CallbackDispatcher,
    val state: Lifecycle.State,
    val callback: LifecycleCallback
) : LifecycleEventObserver {

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        val runnable = dispatcher.runnable
        val callbacks = dispatcher.callbacks
        // Event that brings a lifecycle up to [state]
        val createEvent = when (state) {
            Lifecycle.State.DESTROYED -> null
            Lifecycle.State.INITIALIZED -> null
            Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
            Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
            Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
        }
        // For example, with state STARTED, ON_START adds the callback and ON_STOP
        // (downFrom(STARTED)) removes it. For DESTROYED and INITIALIZED, createEvent is null, so
        // no event matches here.
        if (event == createEvent) {
            callbacks += callback

            runnable.run()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // ON_DESTROY is checked before the downFrom branch and removes through the dispatcher,
            // whatever [state] is.
            dispatcher.removeCallback(callback)
        } else if (event == Lifecycle.Event.downFrom(state)) {
            callbacks -= callback

            runnable.run()
        }
    }
}
