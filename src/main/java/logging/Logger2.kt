package logging

import android.util.Log

/**
 * The app's static logger: messages go to every planted [LogTree] (App plants the FileLoggingTree).
 */
object Logger2 {

    @JvmField
    val trees: MutableList<LogTree> = ArrayList()

    /** Copy of [trees], rebuilt under the same lock whenever a tree is planted. */
    @Volatile
    @JvmField
    var treeArray: Array<LogTree> = emptyArray()

    /** The tree that forwards to all planted trees; it is never planted into itself. */
    @JvmField
    val selfTree: LogTree = tagged(null)

    @JvmField
    val instance: LogTree = selfTree

    @JvmField
    val shared: LogTree = selfTree

    /** A tree that forwards every message to the planted trees under [tag]. */
    fun tagged(fixedTag: String?): LogTree = object : LogTree() {
        override fun log(priority: Int, tag: String?, message: String) {
            for (tree in treeArray) {
                tree.log(priority, tag ?: fixedTag, message)
            }
        }
    }

    @JvmStatic
    fun d(message: String) = selfTree.d(message)

    @JvmStatic
    fun debug(message: String) = selfTree.d(message)

    @JvmStatic
    fun log(message: String) = selfTree.d(message)

    @JvmStatic
    fun e(t: Throwable) = selfTree.error(t)

    @JvmStatic
    fun error(t: Throwable) = selfTree.error(t)

    @JvmStatic
    fun log(t: Throwable) = selfTree.error(t)

    @JvmStatic
    fun logError(t: Throwable) = selfTree.error(t)

    @JvmStatic
    fun logActivityMissing() = selfTree.log(Log.WARN, "no activity found to handle the intent")
}
