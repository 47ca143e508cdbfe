@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import com.polidea.rxandroidble.RxBleAdapterStateObservable

import org.kodein.type.TypeReference

/**
 * Fixes TypeReference's type argument to RxBleAdapterStateObservable; flag is ignored by the second
 * constructor.
 */
class BleAdapterStateType() : TypeReference<RxBleAdapterStateObservable>() {
    constructor(flag: Int) : this()
}
