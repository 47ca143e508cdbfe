/*
 * IOException whose message names the source file and, when given, the destination and a detail
 * text.
 */
package app.io

import java.io.File
import java.io.IOException

open class FileOperationException(source: File, destination: File?, message: String?) : IOException(buildMessage(source, destination, message)) {
    companion object {
        private fun buildMessage(source: File, destination: File?, message: String?): String {
            // Source a, destination b and message "x" give "a -> b: x". With both nulls the
            // message is just "a", and with only the message it is "a: x".
            return StringBuilder(source.toString()).let { builder ->
                destination?.also {
                    builder.append(" -> $destination")
                }
                message?.also {
                    builder.append(": $message")
                }
                builder.toString()
            }
        }
    }
}
