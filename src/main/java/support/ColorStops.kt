package support

/** The stops of a gradient: its colors and their offsets from 0 to 1. */
class ColorStops(@JvmField val colors: IntArray, @JvmField val offsets: FloatArray) {
    constructor(colors: List<Int>, offsets: List<Float>) : this(colors.toIntArray(), offsets.toFloatArray())

    constructor(startColor: Int, endColor: Int) : this(intArrayOf(startColor, endColor), floatArrayOf(0f, 1f))

    constructor(startColor: Int, centerColor: Int, endColor: Int) :
        this(intArrayOf(startColor, centerColor, endColor), floatArrayOf(0f, 0.5f, 1f))
}
