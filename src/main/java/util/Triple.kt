/*
 * Serializable three-value holder printed as (first, second, third); withThird builds a copy with
 * a new third value, whose type may differ.
 */
package util

import java.io.Serializable

//region *** Triple ***
data class Triple<out A, out B, out C>(val first: A, val second: B, val third: C) : Serializable {
    override fun toString(): String = "($first, $second, $third)"

    companion object {
        @JvmStatic
        fun <A, B, C> Triple<A, B, *>.withThird(v: C): Triple<A, B, C> = Triple(first, second, v)
    }
}
//endregion
