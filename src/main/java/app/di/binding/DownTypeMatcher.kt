/*
 * Type matcher that accepts a requested type when it is the stored type or a subtype of it;
 * equality and hashing use only the stored type.
 */
package app.di.binding

import org.kodein.type.TypeToken

class DownTypeMatcher(
    val type: TypeToken<*>
) : TypeMatcher() {
    // A matcher for the universal type accepts every type.
    private val matchesAny = type == TypeToken.Any

    override fun matches(other: TypeToken<*>): Boolean {
        // Example: a stored Number accepts Int, but a stored Int rejects Number.
        return matchesAny || this.type.isAssignableFrom(other)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DownTypeMatcher) {
            return false
        }
        return type == other.type
    }

    override fun hashCode(): Int = type.hashCode()

    override fun toString(): String = "Down(type=$type)"
}
