/*
 * Fixes TypeReference's type argument to UpbSdk; it has only a no-argument constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import net.grandcentrix.upbsdk.UpbSdk

import org.kodein.type.TypeReference

class UpbSdkTypeBinding : TypeReference<UpbSdk>()
