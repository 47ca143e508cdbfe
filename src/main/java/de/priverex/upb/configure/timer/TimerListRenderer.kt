package de.priverex.upb.configure.timer

import app.functional.Transformer

/**
 * What the timer edit screen's value widgets (TimerWidgetBuilder) take from their presenter: the
 * slider callbacks, the 12/24-hour flag of the time text and the action of the time row.
 */
interface TimerListRenderer {
    val dimmingListener: Transformer
    val blindsListener: Transformer
    val slatsListener: Transformer
    val displayFormat: Boolean
    val clickListener: (Any?) -> Any?
}
