@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import com.polidea.rxandroidble.RxBleAdapterStateObservable

import org.kodein.type.r_2

/**
 * Fixes r_2's type argument to RxBleAdapterStateObservable; flag is ignored by the second
 * constructor.
 */
class BleAdapterStateType() : r_2<RxBleAdapterStateObservable>() {
    constructor(flag: Int) : this()
}
