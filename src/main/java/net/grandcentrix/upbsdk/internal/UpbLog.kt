/*
 * Central logger for the SDK. Every level goes through log, which prefixes the tag with "sdk-" and
 * appends the throwable's stack trace to the message. The result goes to the app-supplied Logger,
 * or to Android's Log.println when no logger is set.
 */
package net.grandcentrix.upbsdk.internal

import android.util.Log
import net.grandcentrix.upbsdk.Logger

internal object UpbLog {

    var logger: Logger? = null

    private fun log(level: Int, tag_: String, msg_: String?, tr: Throwable? = null) {
        val tag = "sdk-$tag_"
        val msg = if (tr == null) {
            // A null message without a throwable becomes an empty string. With a throwable, the
            // string template renders a null message as "null" above the stack trace.
            msg_ ?: ""
        } else {
            "$msg_\n${tr.stackAsString()}"
        }
        print(level, tag, msg)
    }

    private fun print(level: Int, tag: String, msg: String) {
        logger?.log(level, tag, msg) ?: Log.println(level, tag, msg)
    }

    @JvmOverloads
    fun a(tag: String, msg: String?, throwable: Throwable? = null) = log(Log.ASSERT, tag, msg, throwable)

    @JvmOverloads
    fun d(tag: String, msg: String?, throwable: Throwable? = null) = log(Log.DEBUG, tag, msg, throwable)

    @JvmOverloads
    fun e(tag: String, msg: String?, throwable: Throwable? = null) = log(Log.ERROR, tag, msg, throwable)

    @JvmOverloads
    fun i(tag: String, msg: String?, throwable: Throwable? = null) = log(Log.INFO, tag, msg, throwable)

    @JvmOverloads
    fun v(tag: String, msg: String?, throwable: Throwable? = null) = log(Log.VERBOSE, tag, msg, throwable)

    @JvmOverloads
    fun w(tag: String, msg: String?, throwable: Throwable? = null) = log(Log.WARN, tag, msg, throwable)
}
