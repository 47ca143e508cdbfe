/*
 * Converts a map entry into a triple of key, value and the owning BindingContext, which may be
 * null; both kinds build the same triple.
 */
package app.di.binding

import app.di.definition.BindingContext

import app.functional.Transformer

import util.Triple

class EntryToPairMapper(
    val owner: BindingContext?,
    val kind: Int
) : Transformer {
    override fun invoke(arg: Any): Any = when (kind) {
        0 -> (arg as Map.Entry<*, *>).let { (key, value) ->
            Triple(key, value, owner)
        }
        else -> (arg as Map.Entry<*, *>).let { (key, value) ->
            Triple(key, value, owner)
        }
    }
}
