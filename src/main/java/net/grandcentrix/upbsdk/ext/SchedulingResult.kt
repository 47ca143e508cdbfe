/*
 * Serializable time of day plus astro offset and mode; fields default to zero or DISABLED.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.AstroMode
import java.io.Serializable

data class SchedulingResult(
        val hour: Int = 0,
        val minute: Int = 0,
        val offsetMinutes: Int = 0,
        val astroMode: AstroMode = AstroMode.DISABLED
) : Serializable
