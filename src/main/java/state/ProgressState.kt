/*
 * A progress-bar widget whose value and indeterminate flag count in equality, so Renderer rebinds
 * it only when either changes.
 */
package state

import app.widget.IntReceiver

/**
 * A progress bar: its value, or indeterminate.
 */
class ProgressState : IntReceiver() {
    @JvmField
    var progress: Int = 0

    @JvmField
    var indeterminate: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressState) return false
        if (!super.equals(other)) return false
        return progress == other.progress && indeterminate == other.indeterminate
    }

    /**
     * Combines the same fields as equals, so equal widgets hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + progress
        result = 31 * result + indeterminate.hashCode()
        return result
    }
}
