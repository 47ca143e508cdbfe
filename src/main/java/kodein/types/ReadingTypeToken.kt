@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import app.schedule.ui.LocalizationService

import org.kodein.type.r_2

/**
 * Fixes r_2's type argument to LocalizationService; the Int constructor ignores flag entirely.
 */
class ReadingTypeToken() : r_2<LocalizationService>() {
    constructor(flag: Int) : this()
}
