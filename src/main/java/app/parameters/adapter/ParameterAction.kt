package app.parameters.adapter

/**
 * The two buttons of the sensor group on the parameter tab: REMOVE the linked sensor (the MAC
 * address dialog) or CREATE a link (the sensor screen). ParameterClickAction goes by ordinal, so
 * the order matters.
 */
enum class ParameterAction {
    REMOVE,
    CREATE
}
