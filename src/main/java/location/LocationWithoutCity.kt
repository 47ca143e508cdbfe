package location

/**
 * Coordinates whose city is not looked up yet.
 */
data class LocationWithoutCity(val latitude: Double, val longitude: Double) : LocationResult()
