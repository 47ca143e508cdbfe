package app.prefs

/**
 * A list widget whose rows can be selected; [selectedItems] are the chosen ones.
 */
class SensorItemState : SensorState() {
    var selectedItems: List<Any> = emptyList()
}
