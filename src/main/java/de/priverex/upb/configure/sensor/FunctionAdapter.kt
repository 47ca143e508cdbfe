package de.priverex.upb.configure.sensor

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 * Lets a Kotlin function serve as an Rx callback and as an Rx filter.
 */
class FunctionAdapter(
        val function: (Any?) -> Any?,
        val index: Int
) : Consumer<Any?>, Predicate<Any> {

    override fun accept(p0: Any?) {
        function.invoke(p0)
    }

    override fun test(p0: Any): Boolean {
        // Throws unless the function returns a non-null Boolean.
        return function.invoke(p0) as Boolean
    }
}
