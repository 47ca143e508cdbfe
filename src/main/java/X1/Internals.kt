package X1

/**
 * A listener the switching dispatcher is registered as: a position's state (n), a selected
 * position (o) and a position's scroll fraction (t).
 */
interface b_2 {
    fun n(value: Int)
    fun o(value: Int)
    fun t(position: Int, fraction: Float)
}
