/*
 * Closed set of states that the copy-parameter presenter renders from.
 */
package de.priverex.upb.configure.copy.parameter

sealed class Screen
