/*
 * Adapts a Kotlin function to RxJava's Consumer and Predicate, so one wrapper can serve as a
 * doOnNext callback, a filter or a subscribe handler.
 */
package de.priverex.upb.overview

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 * Passes stream values and filter checks on to a function.
 */
class OverviewConsumer(function : (Nothing) -> Any?, private val kind : Int) : Consumer<Any?>, Predicate<Any>
{
    @Suppress("UNCHECKED_CAST")
    private val function = function as (Any?) -> Any?
    
    override fun accept(p0: Any?)
    {
        function.invoke(p0)
    }
    
    override fun test(p0: Any) : Boolean
    {
        // As a Predicate, the wrapped function must return a Boolean.
        return function.invoke(p0) as Boolean
    }
}
