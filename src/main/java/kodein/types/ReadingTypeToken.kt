@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import app.schedule.ui.LocalizationService

import org.kodein.type.TypeReference

/**
 * Fixes TypeReference's type argument to LocalizationService; the Int constructor ignores flag entirely.
 */
class ReadingTypeToken() : TypeReference<LocalizationService>() {
    constructor(flag: Int) : this()
}
