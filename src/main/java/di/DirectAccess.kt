package di

import org.kodein.type.TypeToken
import support.ColorStops

/** Direct (non-lazy) access to a DI container: the container, an instance by type token, and the direct access itself. */
interface DirectAccess {
    fun container(): ColorStops

    fun instance(token: TypeToken<*>): Any?

    fun direct(): DirectAccess
}

typealias BindingKey = org.kodein.di.DI.Key<*, *, *>
