@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import android.content.Context

import org.kodein.type.r_2

/**
 * Fixes r_2's type argument to Context; the Int constructor ignores flag entirely.
 */
class ContextType() : r_2<Context>() {
    constructor(flag: Int) : this()
}
