/*
 * Routes a value from the view into the presenter: type 0 treats it as the Boolean for
 * useMaxValue, any other type as the selected mode entry; both re-render and return Unit.
 */
package de.priverex.upb.additionalfunctions

import app.functional.Transformer
import net.grandcentrix.libupb.ParameterEnumValue

class PresenterCallback(val presenter: AdditionalFunctionsPresenter, val type: Int) : (Any?) -> Any?, Transformer {
    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> presenter.apply {
                // A null or wrongly typed value throws here.
                value as Boolean

                useMaxValue = value

                dispatchRender()
            }
            else -> presenter.apply {
                value as ParameterEnumValue

                selectedEnumValue = value

                dispatchRender()
            }
        }
        return Unit
    }
}
