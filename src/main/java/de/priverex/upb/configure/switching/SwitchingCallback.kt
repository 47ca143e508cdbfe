/*
 * Serves two presenter callbacks chosen by kind. Kind 0 receives a tapped FunctionViewModel,
 * stores it as the presenter's selectedItem and re-renders. Any other kind adds one
 * FunctionGridWidget to a WidgetList, filled with the presenter's widgets and current selection
 * and wired to the kind-0 selectionCallback, so taps in the grid flow back through kind 0.
 */
package de.priverex.upb.configure.switching

import app.functional.Transformer as l_2
import app.prefs.ValueState as FunctionGridWidget
import de.priverex.upb.R
import app.widget.WidgetList

class SwitchingCallback(
    val presenter: SwitchingPresenter,
    val kind: Int,
) : l_2 {

    override fun invoke(o: Any?): Any {
        when (kind) {
            0 -> {
                val item = o as FunctionViewModel
                val b = presenter
                b.selectedItem = item
                b.dispatchRender()
                return Unit
            }

            else -> {
                val widgetList = o as WidgetList
                val b = presenter
                val widget = FunctionGridWidget()
                widget.setId(R.id.gridItemSwitching)
                widget.setItems(b.widgets)
                widget.value = b.selectedItem
                widget.setListener(b.selectionCallback)

                widgetList.add(widget)
                return Unit
            }
        }
    }

}
