package location

/**
 * Finds where the phone is, for the astro timers (LocationProvider); bound in the DI.
 */
interface LocationService
