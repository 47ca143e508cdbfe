package collections

/**
 * List and set helpers of the list adapters.
 */
object CollectionUtils {
    /**
     * The elements of [from] that [other] does not hold, in [from]'s order.
     */
    @JvmStatic
    fun <T> subtract(from: Collection<T>, other: Collection<T>): List<T> = from.filter { it !in other }

    /**
     * The elements of both, each once.
     */
    @JvmStatic
    fun <T> union(first: Collection<T>, second: Collection<T>): Set<T> = LinkedHashSet<T>(first).apply { addAll(second) }

    @JvmStatic
    fun <T> toSet(items: Collection<T>): Set<T> = LinkedHashSet(items)
}
