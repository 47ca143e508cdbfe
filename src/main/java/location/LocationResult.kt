package location

/**
 * A location found for the astro timers: with its city (LocationWithCity) or only its
 * coordinates (LocationWithoutCity).
 */
sealed class LocationResult
