@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import location.LocationProvider

import org.kodein.type.TypeReference

/**
 * Fixes TypeReference's type argument to LocationProvider; the Int constructor ignores flag entirely.
 */
class SettingsTypeToken() : TypeReference<LocationProvider>() {
    constructor(flag: Int) : this()
}
