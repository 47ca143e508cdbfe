@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import net.grandcentrix.upbsdk.UpbSdk

import org.kodein.type.r_2

/**
 * Fixes r_2's type argument to UpbSdk; the Int constructor ignores flag entirely.
 */
class UpbSdkType() : r_2<UpbSdk>() {
    constructor(flag: Int) : this()
}
