/*
 * Renders a throwable's full printed stack trace, causes included, as one string.
 */
@file:JvmName("UpbLogKt")

package net.grandcentrix.upbsdk.internal

import java.io.PrintWriter
import java.io.StringWriter

internal fun Throwable.stackAsString(): String {
    val sw = StringWriter()
    printStackTrace(PrintWriter(sw))
    return sw.toString()
}
