@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import net.grandcentrix.upbsdk.UpbSdk

import org.kodein.type.TypeReference

/**
 * Fixes TypeReference's type argument to UpbSdk; the Int constructor ignores flag entirely.
 */
class UpbSdkType() : TypeReference<UpbSdk>() {
    constructor(flag: Int) : this()
}
