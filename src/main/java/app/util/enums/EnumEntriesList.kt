package app.util.enums

import java.io.Serializable
import kotlin.collections.AbstractList

/**
 * Implementation of [EnumEntries] delegating the element list to an array.
 */
class EnumEntriesList<E : Enum<E>>(private val values: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int
        get() = values.size

    /**
     * A constant sits at its own ordinal in the values array, so the lookup needs no scan. The
     * equality check rejects a constant whose ordinal fits but which is not the stored one. An
     * out-of-range ordinal yields null, so the result is false.
     */
    override fun contains(element: E): Boolean {
        // Enums are compared by identity
        return element is Enum<*> && (values.getOrNull(element.ordinal) == element)
    }

    override fun get(index: Int): E {
        // An out-of-range index throws with both numbers, e.g. "index: 5, size: 3".
        return values.getOrElse(index) { throw IndexOutOfBoundsException("index: $index, size: $size") }
    }

    override fun indexOf(element: E): Int {
        // Enums are compared by identity
        return if (element is Enum<*> && values.getOrNull(element.ordinal) == element) element.ordinal else -1
    }

    /**
     * Every constant occurs once, so its first and last index are the same.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)
}
