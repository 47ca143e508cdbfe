/*
 * Immutable list state holding the loaded configurations and the highlighted one.
 */
package de.priverex.upb.configure.copy.config

import net.grandcentrix.libupb.ConfigurableDevice

internal data class CopyConfigScreen(
    val list: List<ConfigurableDevice>,
    val selectedItem: ConfigurableDevice? = null
) : Screen()
