package net.grandcentrix.upbsdk

/**
 * Logging hook that receives a numeric level, a tag and a message.
 */
interface Logger {
    fun log(level: Int, tag: String?, msg: String?)
}
