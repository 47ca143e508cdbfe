/*
 * Holds the switching screen's state: the schedule, the selected FunctionViewModel and the widget
 * list derived from the schedule's enum values. build appends the grid widget made by
 * SwitchingCallback kind 1 to the general screen, and that widget reports taps to
 * selectionCallback (kind 0), which stores the selection and re-renders. onCreate picks the
 * initial selection from the first parameter's current value.
 */
package de.priverex.upb.configure.switching

import de.priverex.upb.configure.BaseDevicePresenter
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.parameterMap
import app.resources.ResourceContext as ScreenContext
import app.widget.IntReceiver as Widget
import app.widget.WidgetList

class SwitchingPresenter(s: String, sdk: UpbSdk, var schedule: ScheduleTime)
    : BaseDevicePresenter<SwitchingView>(s, sdk) {

    var selectedItem: FunctionViewModel? = null
    val selectionCallback = SwitchingCallback(this, 0)

    /**
     * Built during construction from schedule, so it reflects the schedule at that time. Code that
     * replaces schedule rebuilds it, as the dispatcher's combine does.
     */
    var widgets: List<FunctionViewModel> = buildItems()

    override fun build(context: ScreenContext): List<Widget> {
        val list = buildGeneralScreen(context)
        val callback = SwitchingCallback(this, 1)
        val widgetList = WidgetList()
        callback.invoke(widgetList)
        return list + widgetList
    }

    fun buildItems(): ArrayList<FunctionViewModel> {
        val list = ArrayList<ParameterEnumValue>()
        // Flattens every parameter's enum values into one list, keeping parameter order. Each enum
        // value that has associated ids is paired with the Parameter of its first id, and an id
        // missing from parameterMap throws NoSuchElementException.
        for (enumValues in schedule.parameters.map { it.enumValues }) {
            list.addAll(enumValues)
        }
        return list.map {
            FunctionViewModel(
                it,
                if (it.associatedParameterIds.isNotEmpty()) {
                    schedule.parameterMap.getValue(
                        it.associatedParameterIds[0]) as Parameter
                } else {
                    null
                }
            )
        } as ArrayList<FunctionViewModel>
    }

    override fun onCreate() {
        super.onCreate()
        if (schedule.parameters.isNotEmpty()) {
            val parameter = schedule.parameters[0]
            // Takes the first enum value matching the first parameter's intValue. With no match,
            // or with no parameters, selectedItem stays null.
            parameter.enumValues.firstOrNull {
                it.value == parameter.value.intValue
            }?.run {
                selectedItem = if (associatedParameterIds.isNotEmpty()) {
                    FunctionViewModel(this,
                        schedule.parameterMap.getValue(associatedParameterIds[0]) as Parameter)
                } else {
                    FunctionViewModel(this, null)
                }
            }
        }
    }

}
