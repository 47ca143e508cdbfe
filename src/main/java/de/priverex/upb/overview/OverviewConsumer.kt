package de.priverex.upb.overview

import m3.o_2

/**
 * Passes stream values and filter checks on to a function.
 */
class OverviewConsumer(function : (Nothing) -> Any?, private val kind : Int) : m3.f<Any?>, o_2<Any>
{
    // The cast lets one class wrap functions of any parameter type; a value of the wrong type
    // fails at the function's own cast.
    @Suppress("UNCHECKED_CAST")
    private val function = function as (Any?) -> Any?
    
    override fun accept(p0: Any?)
    {
        function.invoke(p0)
    }
    
    override fun test(p0: Any) : Boolean
    {
        // The wrapped function must return a Boolean here, or this cast throws.
        return function.invoke(p0) as Boolean
    }
}
