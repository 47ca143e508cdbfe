@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import location.LocationSettings

import org.kodein.type.TypeReference

/**
 * Fixes TypeReference's type argument to LocationSettings; the Int constructor ignores flag entirely.
 */
class ConfigTypeToken() : TypeReference<LocationSettings>() {
    constructor(flag: Int) : this()
}
