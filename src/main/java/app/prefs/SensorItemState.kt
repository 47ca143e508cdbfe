package app.prefs

/**
 * A list widget whose rows can be selected; [selectedItems] are the chosen ones, kept as the
 * widget's options so that a changed selection makes a changed widget (SensorState's equality).
 */
class SensorItemState : SensorState() {
    var selectedItems: List<Any>
        get() = options
        set(value) { options = value }
}
