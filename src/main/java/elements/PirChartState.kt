package elements

import app.widget.IntReceiver

/**
 * The state of one PIR chart of the motion-detection screen: the chart type (0 unknown, 1 for
 * 180 degrees, 2 for 360 degrees, as ChartType), the number of sensitivity groups and the
 * sensitivities A to C. The activity reads it as type, range (reversed values), segments and
 * pirA to pirC.
 */
class PirChartState : IntReceiver() {
    var sensorType: Int = 0
    var groupCount: Int = 0
    var sensitivityA: Int = 0
    var sensitivityB: Int = 0
    var sensitivityC: Int = 0
    var isSelected: Boolean = false
    var reversed: Boolean = false

    val type: Int get() = sensorType
    val range: Boolean get() = reversed
    val segments: Int get() = groupCount
    val pirA: Int get() = sensitivityA
    val pirB: Int get() = sensitivityB
    val pirC: Int get() = sensitivityC

    override fun debugFields(): List<Any?> = super.debugFields() +
            listOf("sensorType=$sensorType", "groupCount=$groupCount", "sensitivityA=$sensitivityA",
                    "sensitivityB=$sensitivityB", "sensitivityC=$sensitivityC", "isSelected=$isSelected",
                    "reversed=$reversed")

    override fun equals(other: Any?): Boolean =
            other is PirChartState && super.equals(other) && debugFields() == other.debugFields()

    override fun hashCode(): Int = 31 * super.hashCode() + debugFields().hashCode()
}
