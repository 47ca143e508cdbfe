/*
 * Exposes a device's parameters as a map keyed by ParameterId and reads switch, dimming, blinds
 * and slats values from it, falling back to false or 0f when the device lacks that parameter.
 * update looks up the parameter and hands the write to Parameter.write.
 */
package net.grandcentrix.upbsdk.ext

import i3.WriteResult

import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.upbsdk.UpbSdk

/**
 * Rebuilt on every access; single() throws if two parameters share a uid.
 */
val Device.parameterMap: Map<ParameterId, Parameter>
    get() = parameters.groupBy { it.uid }.mapValues { it.value.single() }

val Device.switchValue: Boolean
    get() = parameterMap[ParameterId.SW_ON_OFF]?.on ?: false

val Device.dimValue: Float
    get() = parameterMap[ParameterId.DM_ABS_DIMMING_VALUE]?.decimalValue ?: 0f

val Device.dimParam: Parameter?
    get() = parameterMap[ParameterId.DM_ABS_DIMMING_VALUE]

val Device.blindsPosition: Float
    get() = parameterMap[ParameterId.SB_ABS_BLINDS_PERCENTAGE]?.decimalValue ?: 0f

val Device.blindsParam: Parameter?
    get() = parameterMap[ParameterId.SB_ABS_BLINDS_PERCENTAGE]

val Device.slatsPosition: Float
    get() = parameterMap[ParameterId.SB_ABS_SLATS_PERCENTAGE]?.decimalValue ?: 0f

val Device.slatsParam: Parameter?
    get() = parameterMap[ParameterId.SB_ABS_SLATS_PERCENTAGE]

fun Device.update(
        parameterId: ParameterId,
        @net.grandcentrix.upbsdk.ext.Parameter.Operation operation: Int,
        sdk: UpbSdk,
        setValue: Float = 0f
): WriteResult {
    // A missing parameter is an error here rather than a no-op, unlike the value getters above.
    return (parameterMap[parameterId]
            ?.write(operation, sdk, setValue))
            ?: throw IllegalStateException("can't update $parameterId. This parameter doesn't exist for $this")
}
