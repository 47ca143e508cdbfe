package notifier

import android.content.Context
import android.content.Intent

/**
 * Holds the application and starts the screen [createIntent] makes for an item. The screen is
 * started from the application context, so it opens in a new task.
 */
abstract class AppAwareBase<A, T>(val appContext: A) {

    abstract fun createIntent(item: T): Intent

    fun sendItem(item: T) {
        val intent = createIntent(item)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        (appContext as Context).startActivity(intent)
    }
}
