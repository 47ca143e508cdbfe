/*
 * Serializable data class holding two ints: a group index and a timer index.
 */
package net.grandcentrix.upbsdk.ext

import java.io.Serializable

data class TimerIndex(
    val groupIndex: Int,
    val timerIndex: Int
) : Serializable
