package net.grandcentrix.upbsdk.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler

private const val TIMEOUT_MS: Long = 300 // ms

/**
 * Observer for the app lifecycle
 *
 * This class uses the [ActivityLifecycleCallbacks] to observe the app lifecycle
 * to determine when the app is in foreground.
 * Once the first Activity as started the app is in the foreground.
 * Once all Activities are stopped the app will enter background .
 *
 * On screen rotation, the Activity will stop and start again and therefore
 * eventually causing in a short background state.
 * To avoid that a short time (around 300ms) is used to determine if the app was
 * in background or not.
 */
class AppForegroundObserver : Application.ActivityLifecycleCallbacks {

    internal var handler: Handler

    private var foreground: Boolean = false

    private var stopSent: Boolean = false

    private var startedCounter: Int = 0

    private val listeners: MutableList<AppForegroundListener>

    val isInForeground: Boolean
        get() = foreground

    constructor() {
        this.handler = Handler()
        this.listeners = ArrayList()
        // Starts true so that the very first started Activity dispatches foreground.
        this.stopSent = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        // Foreground fires only on the 0→1 transition after a delivered background. A quick stop
        // and start within the delay leaves stopSent false, so no second foreground is sent.
        if (++startedCounter == 1 && stopSent) {
            dispatchForeground()
            stopSent = false
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCounter == 0) {
            // Background is deferred by 300 ms. If an Activity starts meanwhile, for example on
            // rotation, the counter is nonzero and dispatchBackground does nothing.
            handler.postDelayed({ this.dispatchBackground() }, TIMEOUT_MS.toLong())
        }
    }

    private fun dispatchBackground() {
        if (startedCounter == 0) {
            foreground = false
            for (listener in listeners) {
                listener.onMovedToBackground()
            }
            // Re-arms the next foreground dispatch.
            stopSent = true
        }
    }

    private fun dispatchForeground() {
        foreground = true
        for (listener in listeners) {
            listener.onMovedToForeground()
        }
    }

    fun addListener(listener: AppForegroundListener) {
        listeners.add(listener)
        // A listener added while in foreground gets an immediate callback, so it starts with the
        // current state.
        if (isInForeground) {
            listener.onMovedToForeground()
        }
    }

    /**
     * Listener to track the app lifecycle
     */
    interface AppForegroundListener {
        fun onMovedToForeground()

        fun onMovedToBackground()
    }
}
