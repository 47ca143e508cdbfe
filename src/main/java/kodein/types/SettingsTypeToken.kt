@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import location.LocationProvider

import org.kodein.type.r_2

/**
 * Fixes r_2's type argument to LocationProvider; the Int constructor ignores flag entirely.
 */
class SettingsTypeToken() : r_2<LocationProvider>() {
    constructor(flag: Int) : this()
}
