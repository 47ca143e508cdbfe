package controls

/**
 * Converts a slider's percentage (0 to 100) to the fraction (0 to 1) a parameter's range is scaled
 * with.
 */
object PercentConverter {
    @JvmStatic
    fun toFraction(percent: Int): Float = percent / 100f
}
