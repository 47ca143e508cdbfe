package app.functional

import logging.Logger2

/**
 * Logs the error a subscription ends with; kind tells the subscriptions apart.
 */
class ErrorHandler(val kind: Int) : (Any?) -> Unit {
    override fun invoke(error: Any?) {
        Logger2.error(error as Throwable)
    }
}
