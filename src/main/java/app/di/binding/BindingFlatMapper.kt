/*
 * Turns binding maps into lazy sequences of triples, with the behaviour chosen by kind. Kinds 0
 * and 3 take a triple whose second element is a map and pair every entry with the third element as
 * owner. Kind 2 expands a nested map entry through entryMapper, and kind 1 turns an entry into a
 * triple with no owner. Any other kind reads a key's internal description. The shared instances
 * live in the companion object, so callers pick a behaviour by reference rather than building new
 * mappers.
 */
package app.di.binding

import app.di.definition.BindingContext
import app.di.key.BindingKey

import app.functional.Transformer

import util.Triple
import util.collections.IterableSequence
import util.sequences.TransformedSequence

class BindingFlatMapper(
    val kind: Int
) : Transformer {
    /**
     * Each branch casts arg without checking, so an input of the wrong shape for the kind fails
     * with ClassCastException.
     */
    override fun invoke(arg: Any): Any = when (kind) {
        0 -> (arg as Triple<*, *, *>).let { (_, module, receiver) ->
            (module as Map<*, *>).entries.let { entries ->
                val mapper = EntryToPairMapper(receiver as BindingContext?, 0)
                TransformedSequence(IterableSequence(entries), mapper, 1)
            }
        }
        1 -> (arg as Map.Entry<*, *>).let { (type, value) ->
            Triple(type, value, null)
        }
        2 -> (arg as Map.Entry<*, *>).let { (_, value) ->
            (value as Map<*, *>).entries.let { entries ->
                TransformedSequence(IterableSequence(entries), entryMapper, 1)
            }
        }
        3 -> (arg as Triple<*, *, *>).let { (_, module, receiver) ->
            (module as Map<*, *>).entries.let { entries ->
                val mapper = EntryToPairMapper(receiver as BindingContext?, 1)
                TransformedSequence(IterableSequence(entries), mapper, 1)
            }
        }
        else -> (arg as BindingKey).internalDescription
    }

    companion object {
        val bindingsFromMap: BindingFlatMapper = BindingFlatMapper(kind = 0)
        val entryMapper: BindingFlatMapper = BindingFlatMapper(kind = 1)
        val nestedEntryMapper: BindingFlatMapper = BindingFlatMapper(kind = 2)
        val bindingsFromNestedMap: BindingFlatMapper = BindingFlatMapper(kind = 3)
        val bindingValueGetter: BindingFlatMapper = BindingFlatMapper(kind = 4)
    }
}
