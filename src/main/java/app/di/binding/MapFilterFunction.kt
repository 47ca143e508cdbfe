/*
 * Renders a map as text by passing the map, a Boolean flag and a fixed 8 to
 * ViewUtils.describeEntries; kind 0 uses the primary key and value formats, and every other kind
 * uses the secondary ones.
 */
package app.di.binding

import app.functional.BinaryFunction

import app.prefs.ViewUtils

import app.di.key.PrimaryKeyFormat
import app.di.key.PrimaryValueFormat
import app.di.key.SecondaryKeyFormat
import app.di.key.SecondaryValueFormat

class MapFilterFunction(
    val kind: Int
) : BinaryFunction {
    /**
     * Both arguments are cast without checking: arg1 must be a Map and arg2 a Boolean.
     */
    override fun combine(arg1: Any, arg2: Any): Any = when (kind) {
        0 -> ViewUtils.describeEntries(arg1 as Map<*, *>, arg2 as Boolean, 8, PrimaryKeyFormat, PrimaryValueFormat)
        else -> ViewUtils.describeEntries(arg1 as Map<*, *>, arg2 as Boolean, 8, SecondaryKeyFormat, SecondaryValueFormat)
    }

    companion object {
        val primaryFilter: MapFilterFunction =
            MapFilterFunction(/* kind = */ 0)
        val secondaryFilter: MapFilterFunction =
            MapFilterFunction(/* kind = */ 1)
    }
}
