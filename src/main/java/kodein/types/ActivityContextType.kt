@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import android.content.Context

import org.kodein.type.r_2

/**
 * Fixes r_2's type argument to Context; flag is ignored, as in ContextType.
 */
class ActivityContextType() : r_2<Context>() {
    constructor(flag: Int) : this()
}
