/*
 * Pairs one enum value offered for a parameter with that parameter, which may be null.
 */
package de.priverex.upb.configure.switching

import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue

data class FunctionViewModel(
    val parameterValue: ParameterEnumValue,

    val parameter: Parameter?
)
