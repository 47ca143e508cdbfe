/*
 * Defines the operation codes taken by write and update, plus the 0 to 1 decimal range and the
 * 0.01 step used by INCREASE and DECREASE.
 */
package net.grandcentrix.upbsdk.ext

import androidx.annotation.IntDef

object Parameter {

    /**
     * With source retention, this annotation only guides lint checks and is not enforced at run
     * time.
     */
    @IntDef(UPDATE, INCREASE, DECREASE, MINIMUM, MAXIMUM)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Operation

    const val UPDATE = 1
    const val INCREASE = 2
    const val DECREASE = 3
    const val MINIMUM = 4
    const val MAXIMUM = 5

    const val MINIMUM_VALUE = 0f
    const val MAXIMUM_VALUE = 1f
    const val OFFSET_DELTA = 0.01f
}
