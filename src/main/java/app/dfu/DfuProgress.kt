package app.dfu

/**
 * One progress report of the DFU library (percent of the current part, speeds, part counter).
 */
data class DfuProgress(
    val percent: Int,
    val speed: Float,
    val avgSpeed: Float,
    val currentPart: Int,
    val partsTotal: Int
)
