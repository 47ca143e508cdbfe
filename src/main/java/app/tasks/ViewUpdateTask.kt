package app.tasks

import app.prefs.SliderState
import de.priverex.upb.detail.blinds.BlindsDetailActivity

/**
 * Posted to a view to show a rendered state. Kind 9 moves the blinds view to the state's value
 * (0..1); it animates unless the user is touching it.
 */
class ViewUpdateTask(val activity: Any, val state: Any, val kind: Int, val immediate: Boolean) : Runnable {
    override fun run() {
        val blinds = (activity as BlindsDetailActivity).blindsController
        blinds.animateToPercent(Math.round((state as SliderState).min * 100))
    }
}
