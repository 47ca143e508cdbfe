package logging

/**
 * The second static logger name; it logs through [Logger2]'s trees.
 */
object Logger {

    @JvmField
    val tree: LogTree = Logger2.selfTree

    @JvmStatic
    fun d(message: String) = Logger2.d(message)

    @JvmStatic
    fun debug(message: String) = Logger2.d(message)

    @JvmStatic
    fun e(t: Throwable) = Logger2.e(t)

    @JvmStatic
    fun error(t: Throwable) = Logger2.e(t)

    @JvmStatic
    fun log(t: Throwable) = Logger2.e(t)
}
