package mapping

/**
 * Handed to the Bluetooth state receiver together with its emitter; the receiver maps the
 * adapter states itself and reads nothing from it.
 */
class StateMapper
