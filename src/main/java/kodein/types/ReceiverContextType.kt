@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import android.content.Context

import org.kodein.type.TypeReference

/**
 * Fixes TypeReference's type argument to Context; flag is ignored, as in ContextType.
 */
class ReceiverContextType() : TypeReference<Context>() {
    constructor(flag: Int) : this()
}
