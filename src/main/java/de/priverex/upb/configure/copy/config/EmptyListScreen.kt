/*
 * State shown when the SDK finds no cloneable configurations.
 */
package de.priverex.upb.configure.copy.config

internal object EmptyListScreen : Screen()
