package util.collections

/** Kotlin's Iterable.asSequence() (internal to the standard library): each iteration starts the iterable anew. */
class IterableSequence<T>(private val iterable: Iterable<T>) : Sequence<T> {
    override fun iterator(): Iterator<T> = iterable.iterator()
}
