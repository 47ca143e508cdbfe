/*
 * Converts parameter values between raw integers and 0 to 1 decimals, and turns an operation code
 * into a device write. write derives a target decimal from decimalValue, scales and clamps it to
 * the raw range, and calls sdk.writeParameter only when the raw value would change. Also copies
 * parameters and converts them, with nested groups, to serializable form.
 */
package net.grandcentrix.upbsdk.ext

import i3.WriteResult

import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.UpbSdk

import io.reactivex.Completable

val Parameter.stringValue: String get() = value.stringValue

/**
 * Maps a 0 to 255 raw value to 0 to 1, rounded to three places: 128 gives 0.50196, then 502, then
 * 0.502.
 */
fun Parameter.convertValueToDecimal(value: Int): Float {
    return Math.round((value / 255f * 1000f).toFloat()) / 1000f
}

fun Parameter.convertValueToDecimalPercentage(value: Int): Float {
    return value / 100f
}

/**
 * Returns Completable.complete() without calling the SDK when nothing would change.
 */
fun Parameter.write(
        @net.grandcentrix.upbsdk.ext.Parameter.Operation operation: Int,
        sdk: UpbSdk,
        newValue: Float = 0f)
        : WriteResult {

    // An unknown operation code keeps the current value and so hits the early return below.
    val targetDecimal = when (operation) {
        net.grandcentrix.upbsdk.ext.Parameter.UPDATE -> newValue
        net.grandcentrix.upbsdk.ext.Parameter.INCREASE -> decimalValue + net.grandcentrix.upbsdk.ext.Parameter.OFFSET_DELTA
        net.grandcentrix.upbsdk.ext.Parameter.DECREASE -> decimalValue - net.grandcentrix.upbsdk.ext.Parameter.OFFSET_DELTA
        net.grandcentrix.upbsdk.ext.Parameter.MINIMUM -> net.grandcentrix.upbsdk.ext.Parameter.MINIMUM_VALUE
        net.grandcentrix.upbsdk.ext.Parameter.MAXIMUM -> net.grandcentrix.upbsdk.ext.Parameter.MAXIMUM_VALUE
        else -> decimalValue
    }

    // decimalValue has 0.01 resolution, so an UPDATE to the value already shown ends here.
    if (targetDecimal == decimalValue) {
        return Completable.complete()
    }
    val minValue = minValue
    // PERCENTAGE parameters are stored on a 0 to 255 scale whatever their maxValue.
    val maxValue = if (type == ParameterType.PERCENTAGE) 255 else maxValue

    // Scales, rounds, then clamps to the parameter's range: 0.5 with maxValue 255 and minValue 0
    // gives round(127.5) = 128.
    val targetInt = Math.min(Math.max(Math.round(targetDecimal * maxValue), minValue), maxValue)

    val targetParameterValue = ParameterValue(value.stringValue, targetInt)

    // Rounding may land on the current raw value even if the decimal differed, so this second
    // check avoids a redundant write.
    if (targetParameterValue.intValue == value.intValue) {
        return Completable.complete()
    }

    // Only the value changes; every other field is carried over by copy.
    return sdk.writeParameter(this.copy(value = targetParameterValue))
}

val Parameter.on: Boolean
    get() = value.intValue != 0

val Parameter.percentageValue: Int
    get() {
        // Returns 0 whenever maxValue is 0, even for PERCENTAGE, which divides by 255.
        if (maxValue == 0) return 0
        // PERCENTAGE values divide by 255, others by maxValue. E.g. intValue 1 of 255 -> 0.39 -> 1.
        val foo = value.intValue / (if (type == ParameterType.PERCENTAGE) 255f else maxValue.toFloat()) * 100f
        // Non-zero values that would round down to 0 are shown as 1
        return Math.round(if (0f < foo && foo < 0.5f) 1f else foo)
    }

/**
 * Built from the rounded percentage, so resolution is 0.01: intValue 128 of 255 gives 50.2, then
 * 50, then 0.5.
 */
val Parameter.decimalValue: Float
    get() = percentageValue / 100f

fun Parameter.copy(
        uid: ParameterId = this.uid,
        deviceUid: String = this.deviceUid,
        localizationKey: String = this.localizationKey,
        type: ParameterType = this.type,
        value: ParameterValue = this.value,
        minValue: Int = this.minValue,
        maxValue: Int = this.maxValue,
        stepSize: Int = this.stepSize,
        enumValues: ArrayList<ParameterEnumValue> = this.enumValues,
        comboValues: ArrayList<String> = this.comboValues,
        subGroups: ArrayList<ParameterGroup> = this.subGroups,
        summaryParameterIds: ArrayList<ParameterId> = this.summaryParameterIds,
        writeable: Boolean = this.writeable
): Parameter = Parameter(
        uid,
        deviceUid,
        localizationKey,
        type,
        value,
        minValue,
        maxValue,
        stepSize,
        enumValues,
        comboValues,
        subGroups,
        summaryParameterIds,
        writeable
)

/**
 * Splits value into stringValue and intValue, and converts enum values and sub-groups through
 * their own converters.
 */
fun Parameter.toSerializableParameter(): SerializableParameter = SerializableParameter(
        uid = this.uid,
        deviceUid = this.deviceUid,
        localizationKey = this.localizationKey,
        type = this.type,
        stringValue = this.value.stringValue,
        intValue = this.value.intValue,
        minValue = this.minValue,
        maxValue = this.maxValue,
        stepSize = this.stepSize,
        enumValues = this.enumValues.map { it.toSerializableParameterEnumValue() },
        comboValues = this.comboValues,
        subGroups = this.subGroups.map { it.toSerializableParameterGroup() },
        summaryParameterIds = this.summaryParameterIds,
        writeable = this.writeable
)

/**
 * Flattens the parameters of all sub-groups into one map; single() throws if the same uid appears
 * in more than one group.
 */
val Parameter.subParameters: Map<ParameterId, Parameter> get() {
    return ArrayList<Parameter>()
            .also { list ->
                this.subGroups.forEach { group ->
                    group.parameters.forEach { parameter -> list.add(parameter) }
                }
            }.groupBy { it.uid }
            .mapValues { it.value.single() }
}
