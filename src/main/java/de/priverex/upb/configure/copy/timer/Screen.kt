package de.priverex.upb.configure.copy.timer

/***
 * Copy timer configuration selector screen.
 *
 */
internal sealed class Screen
