/*
 * Runtime exception that carries an integer code next to the usual message and cause. Some
 * constructors set the code themselves, and codes 10 and 12 replace the message with a fixed
 * heading.
 */
package util

//region *** Exception Wrapper ***
open class ChainedException : RuntimeException {

    val code: Int

    constructor(code: Int) : super() {
        this.code = code
    }

    constructor(code: Int, e: Throwable) : super(e) {
        this.code = code
    }

    /**
     * The host constructor uses code 4 and names the object's runtime class in the message.
     */
    constructor(o: Any) : super("Host has unknown type ${o.javaClass.simpleName} and is not supported.") {
        this.code = 4
    }

    /**
     * The message-only constructor always sets code 8.
     */
    constructor(message: String) : super(message) {
        this.code = 8
    }

    constructor(message: String, code: Int) : super(message) {
        this.code = code
    }

    constructor(message: String, code: Int, e: Throwable) : super(message, e) {
        this.code = code
    }

    override val message: String?
        get() = when (code) {
            10 -> "Chain of Causes for CompositeException In Order Received =>"
            12 -> "Chain of Causes for CompositeException In Order Received =>"
            else -> super.message
        }

}
//endregion
