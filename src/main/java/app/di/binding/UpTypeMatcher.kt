/*
 * Type matcher that accepts a requested type when it is the universal type or a supertype of the
 * stored type, the reverse of DownTypeMatcher; equality and hashing use only the stored type.
 */
package app.di.binding

import org.kodein.type.TypeToken

class UpTypeMatcher(
    val type: TypeToken<*>
) : TypeMatcher() {
    override fun matches(other: TypeToken<*>): Boolean {
        // Example: a stored Int accepts Number, but a stored Number rejects Int.
        return other == TypeToken.Any || other.isAssignableFrom(this.type)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UpTypeMatcher) {
            return false
        }
        return type == other.type
    }

    override fun hashCode(): Int = type.hashCode()

    override fun toString(): String = "Up(type=$type)"
}
