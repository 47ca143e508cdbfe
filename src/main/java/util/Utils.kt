package util

/**
 * Small drawing helpers of the charts.
 */
object Utils {
    /**
     * Moves [value] less [offset] by the factor [scale] away from [base]: the point at distance
     * value - offset from base along a direction whose component is scale.
     */
    @JvmStatic
    fun lerp(value: Float, offset: Float, scale: Float, base: Float): Float {
        return (value - offset) * scale + base
    }
}
