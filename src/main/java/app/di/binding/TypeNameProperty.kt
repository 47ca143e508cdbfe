/*
 * Produces a text description of a BindingKey chosen by kind: kinds 0 and 1 delegate to
 * description and fullDescription, while kind 2 and every higher kind append boundType output
 * followed by the key's description, in simple format for 2 and qualified format otherwise.
 */
package app.di.binding

import app.di.key.BindingKey

import app.di.key.QualifiedTypeFormat
import app.di.key.SimpleTypeFormat

class TypeNameProperty(
    private val receiver: Any,
    val kind: Int
) {
    fun get(): String = when (kind) {
        0 -> (receiver as BindingKey).description()
        1 -> (receiver as BindingKey).fullDescription()
        2 -> buildString {
            append((receiver as BindingKey).boundType.b())
            (receiver as BindingKey).appendDescription(this, SimpleTypeFormat)
        }
        else -> buildString {
            append((receiver as BindingKey).boundType.g())
            (receiver as BindingKey).appendDescription(this, QualifiedTypeFormat)
        }
    }
}
