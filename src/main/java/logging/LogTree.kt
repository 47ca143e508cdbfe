package logging

import android.util.Log

/**
 * One destination of the app's log (Timber-like): [Logger2] hands every message to each planted tree.
 */
abstract class LogTree {

    abstract fun log(priority: Int, tag: String?, message: String)

    fun log(priority: Int, message: String) = log(priority, null, message)

    fun d(message: String = "") = log(Log.DEBUG, message)

    fun debug(message: String) = d(message)

    fun error(t: Throwable, vararg args: Any?) =
        log(Log.ERROR, (listOf(Log.getStackTraceString(t)) + args.map { it.toString() }).joinToString("\n"))
}
