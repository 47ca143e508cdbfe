/*
 * Serializable two-value holder whose toString prints (first, second).
 */
package util

import java.io.Serializable

data class Pair<out D, out E>(val first: D, val second: E) : Serializable {
    override fun toString(): String = "($first, $second)"
}
