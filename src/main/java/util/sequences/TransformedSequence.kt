package util.sequences

import app.functional.Transformer

/**
 * Kotlin's TransformingSequence (what Sequence.map builds; internal to the standard library): each
 * element of the source passes through the transformer as it is iterated. Kind 1 is the mapping.
 */
class TransformedSequence(
    private val sequence: Sequence<*>,
    private val transformer: Transformer,
    val kind: Int
) : Sequence<Any> {
    override fun iterator(): Iterator<Any> = object : Iterator<Any> {
        private val source = sequence.iterator()

        override fun hasNext(): Boolean = source.hasNext()

        override fun next(): Any = transformer.invoke(source.next())
    }
}
