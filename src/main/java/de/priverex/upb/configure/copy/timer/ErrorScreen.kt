/*
 * Screen state for which build adds the error widgets below the general part.
 */
package de.priverex.upb.configure.copy.timer

internal object ErrorScreen : Screen()
