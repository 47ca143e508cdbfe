package X1

/**
 * A library listener the switching dispatcher is registered as: a position's state (n), a
 * selected position (o) and a position's scroll fraction (t). Its library could not be told from
 * the shrunk code.
 */
interface b_2 {
    fun n(value: Int)
    fun o(value: Int)
    fun t(position: Int, fraction: Float)
}
