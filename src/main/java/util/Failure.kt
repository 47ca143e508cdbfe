package util

import java.io.Serializable

/**
 * Wraps a throwable as a serializable value whose text reads Failure(exception).
 */
data class Failure(val exception: Throwable) : Serializable {
    override fun toString(): String = "Failure($exception)"
}
