package p1

import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.settings.SettingsProvider
import java.util.Date
import java.util.concurrent.Callable

// Crashlytics keeps its controller (CrashlyticsController) and the task it queues for an uncaught
// exception package-private; the short names hold what the switching dispatcher's uncaught
// exception handler uses of them.

/**
 * The Crashlytics controller: [d] is its background worker; [handle] is its work for one uncaught
 * exception (the fatal report).
 */
abstract class k_2 {
    abstract val d: Worker

    abstract fun handle(date: Date, throwable: Throwable, thread: Thread, settings: SettingsProvider): Task<Void>

    /**
     * Runs the controller's tasks one after another; [z] queues a task.
     */
    abstract class Worker {
        abstract fun <T> z(callable: Callable<Task<T>>): Task<T>
    }
}

/**
 * The controller's work for one uncaught exception, as queued on its worker.
 */
class h_2(
    val controller: k_2,
    val date: Date,
    val throwable: Throwable,
    val thread: Thread,
    val settings: SettingsProvider
) : Callable<Task<Void>> {
    override fun call(): Task<Void> = controller.handle(date, throwable, thread, settings)
}
