/*
 * Adds the switch screen's widgets to a WidgetList in a fixed order: a header, a slider, one item
 * per device action, a toggle button and, except for impulse devices, a text row.
 */
package de.priverex.upb.detail.switches

import app.binding.WidgetBinder
import app.binding.WidgetBindingLambda
import de.priverex.upb.R
import de.priverex.upb.configure.timer.PresenterFunction
import de.priverex.upb.detail.blinds.BlindsWidgetBuilder
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceType
import app.prefs.ButtonState
import app.prefs.ViewUtils
import app.resources.ResourceContext
import app.widget.WidgetList

class SwitchWidgetBinder(val device:Device,
val presenter: SwitchPresenter,
val switchValue:Boolean,
val toggleAction:Action?,
val context:ResourceContext):(WidgetList) -> Unit{
    override fun invoke(w:WidgetList){
        ViewUtils.addHeader(w, WidgetBinder(device, 13, presenter))
        ViewUtils.slider(w, PresenterFunction(2,presenter,switchValue))


                // Each device action gets its own row, in the order device.actions lists them.
                for (action in device.actions) {
                    ViewUtils.actionItem(w, WidgetBindingLambda(action, presenter, device, 13, false))
                }

            val button = ButtonState().apply{
                setViewId(R.id.switchOutput)

                // The button accepts clicks only while the presenter is connected and connections
                // are available.
                setEnabled(presenter.connected && presenter.connectionsAvailable)

                this.ensureEditable()
                action=this@SwitchWidgetBinder.toggleAction

                ensureEditable()
                // The icon shows the state captured in build, for example the on drawable when
                // switchValue is true.
                imageRes = when(switchValue){
                true-> R.drawable.switch_state_on
                    else->R.drawable.switch_state_off

                }
                ensureEditable()
                actionClick = presenter.executeActionHandler


            }
            w.addElement(button)
            // Impulse devices skip the text row built by BlindsWidgetBuilder.
            if(device.type != DeviceType.IMPULSE){
                ViewUtils.text(w, BlindsWidgetBuilder(presenter, context, switchValue))
        }


    }


}
