package location

/** The app may not read the phone's location. */
class MissingPermissionException : Exception()

/** The phone's location is switched off. */
class LocationDisabledException : Exception()

/** The device holds no usable coordinates. */
class InvalidLocationException : Exception()

/** Why no location could be found, as the astro timer screen shows it. */
enum class LocationErrorType { DISABLED, MISSING_PERMISSION }

object LocationSettings {
    /** A last known fix older than this (30 minutes) is not used. */
    const val maxLocationAgeNanos = 30L * 60L * 1_000_000_000L
}
