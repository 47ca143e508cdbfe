package de.priverex.upb.detail.switches

import actions.ActionWidgets
import android.support.v4.media.session.a_2
import binding.BindingLambda
import app.binding.WidgetBindingLambda
import de.priverex.upb.R
import de.priverex.upb.configure.timer.PresenterFunction
import de.priverex.upb.detail.blinds.BlindsWidgetBuilder
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceType
import app.prefs.ButtonState
import app.prefs.ViewUtils
import resources.ResourceContext
import app.widget.WidgetList

class SwitchWidgetBinder(val device:Device,
val presenter: SwitchPresenter,
val switchValue:Boolean,
val toggleAction:Action?,
val context:ResourceContext):(WidgetList) -> Unit{
    /**
     * Widgets are added in a fixed order: the device item, one item per device action, the output
     * button, then the blinds widget.
     */
    override fun invoke(w:WidgetList){
        ViewUtils.deviceItem(w, BindingLambda(device, 13, presenter))
        a_2.k(w, PresenterFunction(2,presenter,switchValue))


                for (action in device.actions) {
                    ActionWidgets.actionItem(w, WidgetBindingLambda(action, presenter, device, 13, false))
                }

            val button = ButtonState().apply{
                setViewId(R.id.switchOutput)

                // Unlike the dimmer binders, there is no per-binder enabled flag here.
                setEnabled(presenter.connected && presenter.connectionsAvailable)

                this.ensureEditable()
                toggleAction=this@SwitchWidgetBinder.toggleAction

                ensureEditable()
                // The icon shows the switchValue this binder was built with.
                icon = when(switchValue){
                true-> R.drawable.switch_state_on
                    else->R.drawable.switch_state_off

                }
                ensureEditable()
                onClick = presenter.executeActionHandler


            }
            w.addWidget(button)
            // Impulse devices get no blinds widget. Every other type does.
            if(device.type != DeviceType.IMPULSE){
                ViewUtils.blinds(w, BlindsWidgetBuilder(presenter, context, switchValue))
        }


    }


}
