/*
 * Predicate over bindings that tests a fixed type and returns a boxed Boolean: kind 0 asks the
 * TypeMatcher key of a map entry, and any other kind asks the DownTypeMatcher in the first slot of
 * a triple.
 */
package app.di.binding

import app.functional.Transformer

import org.kodein.type.TypeToken

import util.Triple

class EntryMatchFunction(
    private val type: TypeToken<*>,
    private val kind: Int
) : Transformer {
    override fun invoke(arg: Any): Any = when (kind) {
        0 -> (arg as Map.Entry<*, *>).key.let { key ->
            (key as TypeMatcher).matches(type)
        }
        else -> (arg as Triple<*, *, *>).first.let { first ->
            (first as DownTypeMatcher).matches(type)
        }
    }
}
