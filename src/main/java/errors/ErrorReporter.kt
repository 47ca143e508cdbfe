package errors

import io.reactivex.functions.Consumer
import logging.Logger2

/**
 * Reports errors nobody handles: logs them, with the place the reporter was made (origin) as a
 * suppressed exception, then runs [action] with the error. Usable as an Rx error consumer and as
 * a function.
 */
class ErrorReporter(private val origin: Throwable, private val kind: Int, private val action: (Any?) -> Any?) :
    Consumer<Throwable>, (Throwable) -> Unit {

    fun report(throwable: Throwable) {
        if (origin !== throwable && origin !in throwable.suppressed) {
            throwable.addSuppressed(origin)
        }
        Logger2.e(throwable)
        action(throwable)
    }

    override fun accept(throwable: Throwable) = report(throwable)

    override fun invoke(throwable: Throwable) = report(throwable)

    override fun toString(): String = "ErrorReporter(kind=$kind)"

    companion object {
        private val instance = ErrorReporter(Exception("reported through ErrorReporter.getInstance()"), 0) { }

        @JvmStatic
        fun getInstance(): ErrorReporter = instance
    }
}
