/*
 * Holds the one process-wide SDK instance. attach builds a UpbSdkImpl from the application context
 * and registers an AppForegroundObserver for activity lifecycle callbacks, with the SDK as its
 * listener. sdk() then returns that instance.
 */
package net.grandcentrix.upbsdk

import android.app.Application
import android.content.Context
import net.grandcentrix.upbsdk.internal.AppForegroundObserver
import net.grandcentrix.upbsdk.internal.UpbSdkImpl

object SharedLib {

    private var sdkInstance: UpbSdkImpl? = null

    internal fun attach(context: Context) {
        // A second attach throws IllegalStateException.
        check(sdkInstance == null) { "attach only allowed once" }

        val application = context.applicationContext as Application

        val observer = AppForegroundObserver()
        application.registerActivityLifecycleCallbacks(observer)
        sdkInstance = UpbSdkImpl(application).also {
            observer.addListener(it)
        }
    }

    fun sdk(): UpbSdk {
        // Before attach, this throws IllegalArgumentException.
        requireNotNull(sdkInstance) { "SharedLib not initialized by InitializingProvider" }
        return sdkInstance!!
    }
}
