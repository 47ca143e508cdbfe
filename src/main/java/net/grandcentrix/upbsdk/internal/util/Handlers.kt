package net.grandcentrix.upbsdk.internal.util

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import net.grandcentrix.libupb.GenericErrorHandler
import net.grandcentrix.libupb.GenericSuccessHandler

/**
 * Builds the libupb handler objects from plain callbacks. An error code reaches the consumer as a
 * [GenericError].
 */
object Handlers {

    fun success(action: Action): GenericSuccessHandler = object : GenericSuccessHandler() {
        override fun onSuccess() {
            action.run()
        }
    }

    fun error(consumer: Consumer<in GenericError>): GenericErrorHandler = object : GenericErrorHandler() {
        override fun onError(errorCode: Int) {
            consumer.accept(GenericError(errorCode))
        }
    }
}
