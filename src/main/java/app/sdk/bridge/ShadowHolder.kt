package app.sdk.bridge

import app.functional.BinaryFunction
import app.prefs.ParameterListState

/**
 * A two-argument callback of a parameter list: kind 15 hands a parameter and its action to the
 * list state's onChange.
 */
class ShadowHolder(val kind: Int, val owner: Any?) : BinaryFunction {
    override fun combine(first: Any?, second: Any?): Any {
        (owner as ParameterListState).onChange?.invoke(first, second)
        return Unit
    }
}
