/*
 * State shown when loading the cloneable configurations fails.
 */
package de.priverex.upb.configure.copy.config

internal object ErrorScreen : Screen()
