/*
 * Routes the lib's log calls into logcat, mapping each LogLevel to the matching Log priority and
 * prefixing the tag.
 */
package net.grandcentrix.upbsdk.internal

import android.util.Log
import net.grandcentrix.libupb.LogLevel
import net.grandcentrix.libupb.Logger

internal object LibraryUpbLog : Logger() {

    override fun log(level: LogLevel, tag: String, msg: String) {
        val priority = when (level) {
            LogLevel.VERBOSE -> Log.VERBOSE
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.INFO -> Log.INFO
            LogLevel.WARN -> Log.WARN
            LogLevel.ERROR -> Log.ERROR
            LogLevel.ASSERT -> Log.ASSERT
        }
        // For example, a WARN with tag "ble" is printed at Log.WARN under tag "lib-ble".
        print(priority, "lib-" + tag, msg)
    }

    fun print(level: Int, tag: String, msg: String) {
        // print log line via regular logging
        Log.println(level, tag, msg)
    }

}
