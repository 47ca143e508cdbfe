/*
 * Pairs optional success and error handlers with a time value, and prints them for logs with that
 * time shown as hours:minutes:seconds:milliseconds. Being a data class, its equality and hashCode
 * cover all three fields.
 */
package net.grandcentrix.upbsdk.internal.bluetooth

import net.grandcentrix.libupb.GenericErrorHandler
import net.grandcentrix.libupb.GenericSuccessHandler
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A class representing a registered handler together with a timestamp.
 */
internal data class GenericHandler(
    val success: GenericSuccessHandler?,
    val error: GenericErrorHandler?,
    /**
     * milliseconds
     */
    val time: Long
) {
    
    override fun toString(): String {
        val format = SimpleDateFormat("HH:mm:ss:SSS", Locale.US)
        // format(Long) reads time as epoch milliseconds in the default time zone and drops the
        // date. For example, 3723004 gives 01:02:03:004 in UTC.
        val formattedTime = format.format(time)
        return (StringBuilder("GenericHandler [")
            .append("success: ").append(success)
            .append("; error ").append(error)
            .append("; time:  ").append(formattedTime).append("]")).toString()
    }
}
