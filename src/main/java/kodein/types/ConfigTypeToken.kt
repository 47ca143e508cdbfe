@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import location.LocationSettings

import org.kodein.type.r_2

/**
 * Fixes r_2's type argument to LocationSettings; the Int constructor ignores flag entirely.
 */
class ConfigTypeToken() : r_2<LocationSettings>() {
    constructor(flag: Int) : this()
}
