/*
 * Sealed root of the screen states, which lets build's when skip an else branch.
 */
package de.priverex.upb.configure.copy.config

internal sealed class Screen()
