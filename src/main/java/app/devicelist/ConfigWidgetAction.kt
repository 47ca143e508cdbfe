/*
 * Packs several widget-building and callback lambdas for the device configuration screens into one
 * function class, chosen by kind. Four untyped slots hold each case's inputs, and invoke casts
 * them together with its argument; if the slot contents do not match the kind, it throws
 * ClassCastException. Kind 0 forwards a switch toggle to one of two device callbacks. Kinds 1 to 3
 * append widgets to a WidgetList for additional functions, sensor setup and timers, and any other
 * kind labels an astro-timer FieldWidget.
 */
package app.devicelist

import android.support.v4.media.session.AppHelpers
import app.binding.WidgetBinder
import app.binding.WidgetBindingLambda
import app.prefs.SwitchState
import app.prefs.TextState
import app.prefs.TitleState
import app.prefs.ValueState
import app.prefs.ViewUtils
import app.resources.ResourceContext
import app.widget.FieldWidget
import app.widget.IntReceiver
import app.widget.ListItemPreferenceWithValue
import app.widget.WidgetList
import de.priverex.upb.R
import de.priverex.upb.additionalfunctions.AdditionalFunctionsPresenter
import de.priverex.upb.configure.sensor.SensorConfigurePresenter
import de.priverex.upb.configure.timer.AstroTimerPresenter
import de.priverex.upb.configure.timer.TimerPresenter
import de.priverex.upb.configure.timer.TimerWidgetBuilder
import de.priverex.upb.configure.timer.WeekdayFormatter
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ScheduleTime

class ConfigWidgetAction(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * Builds the kind 0 toggle handler. The slot order differs from the parameter order:
     * onDisabled goes to secondArg, and item and action go to the third and fourth slots.
     */
    constructor(
        onEnabled: ((DeviceItem, Action) -> Unit)?,
        item: DeviceItem?,
        action: Action?,
        onDisabled: ((DeviceItem, Action) -> Unit)?
    ) : this(onEnabled, onDisabled, item, action, 0)

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // The value must be a Boolean: true calls onEnabled and false calls onDisabled. A
                // null callback makes the toggle a no-op. With a non-null callback, a null action
                // throws at the !! assertion.
                val flag = value as Boolean
                val item = thirdArg as DeviceItem
                val action = fourthArg as Action?
                if (flag) {
                    val function = firstArg as ((DeviceItem, Action) -> Unit)?
                    if (function != null) {
                        function.invoke(item, action!!)
                    }
                } else {
                    val function = secondArg as ((DeviceItem, Action) -> Unit)?
                    if (function != null) {
                        function.invoke(item, action!!)
                    }
                }
                return Unit
            }
            1 -> {
                // A bare cast that throws for a wrong type and smart-casts value to WidgetList for
                // the rest of the branch.
                value as WidgetList
                val presenter = firstArg as AdditionalFunctionsPresenter
                val advancedFunctionParameter = secondArg as Parameter
                val selectedFunction = thirdArg as ParameterEnumValue
                val context = fourthArg as ResourceContext
                AppHelpers.addValueState(
                    value,
                    WidgetBindingLambda(advancedFunctionParameter, selectedFunction, presenter, 3)
                )
                // The max-value switch sits between the value row and the duration row. The
                // duration row is added only when the presenter has a duration parameter.
                val flagWidget = SwitchState()
                flagWidget.setIconRes(R.id.switch_max_value)
                flagWidget.listener = presenter.timedActionListener
                flagWidget.checked = presenter.useMaxValue
                value.addElement(flagWidget)
                val durationParameter = presenter.durationParameter
                if (durationParameter != null) {
                    AppHelpers.addTextState(
                        value,
                        WidgetBindingLambda(durationParameter, presenter, context, 4)
                    )
                }
                return Unit
            }
            2 -> {
                value as WidgetList
                val knownMacAddress = firstArg as ArrayList<*>
                val context = secondArg as ResourceContext
                val presenter = thirdArg as SensorConfigurePresenter
                val selected = fourthArg as String
                val title = TitleState()
                title.setIconRes(R.id.toolbar)
                title.title = context.getString(R.string.options)
                value.addElement(title)
                val combo = ListItemPreferenceWithValue()
                combo.setIconRes(R.id.saveSensor)
                combo.setEnabled(presenter.comboReady)
                value.addElement(combo)
                val aggregation = IntReceiver()
                aggregation.setIconRes(R.id.item_aggregation)
                value.addElement(aggregation)
                // Converting to a set drops repeated addresses, so the offered list holds each
                // address once, in first-seen order.
                val txSensors = knownMacAddress.toSet()
                val valueWidget = ValueState()
                valueWidget.setIconRes(R.id.recyclerViewSensorConfigure)
                valueWidget.setItems(txSensors.toList() as List<Any>)
                valueWidget.value = selected
                value.addElement(valueWidget)
                // Binding is the last step, after all four rows are in the list.
                val binder = WidgetBinder(presenter, 8, context)
                ViewUtils.bindWidget(value, binder)
                return Unit
            }
            3 -> {
                value as WidgetList
                val priceProvider = firstArg as TimerPresenter
                val timer = secondArg as ScheduleTime
                val context = thirdArg as ResourceContext
                val weekDayHelper = fourthArg as WeekdayFormatter
                val activeSwitch = SwitchState()
                activeSwitch.setIconRes(R.id.switch_active)
                // The active switch reports through onEnabledChanged and the random switch
                // through onAltEnabledChanged. Keep these pairings if the widgets are reordered.
                activeSwitch.listener = priceProvider.onEnabledChanged
                activeSwitch.checked = timer.active
                value.addElement(activeSwitch)
                AppHelpers.addTextState(
                    value,
                    TimerWidgetBuilder(priceProvider, timer, context)
                )
                val randomSwitch = SwitchState()
                randomSwitch.setIconRes(R.id.switch_random)
                randomSwitch.listener = priceProvider.onAltEnabledChanged
                randomSwitch.checked = timer.random
                value.addElement(randomSwitch)
                val textWidget = TextState()
                textWidget.setIconRes(R.id.text_weekdays)
                // The text is set once from the weekdays at build time, and tapping the row runs
                // deleteHandler.
                textWidget.text = weekDayHelper.formatWeekdays(priceProvider.getWeekdays(), true)
                textWidget.action = { priceProvider.deleteHandler() }
                value.addElement(textWidget)
                return Unit
            }
            else -> {
                // Unlike the other branches, the argument here is a single FieldWidget, not a
                // list.
                value as FieldWidget
                value.setIconRes(R.id.text_astro_time)
                val presenter = firstArg as AstroTimerPresenter
                val context = secondArg as ResourceContext
                val sunEventString = thirdArg as String
                val dateString = fourthArg as String
                // A blank timeFormat, including an empty one, picks the two-argument from_to
                // string. Otherwise the time goes between the sun event and the date, in the order
                // sun event, time, date.
                val label = if (presenter.timeFormat.isBlank()) {
                    context.getString(R.string.from_to, sunEventString, dateString)
                } else {
                    context.getString(R.string.from_to_time, sunEventString, presenter.timeFormat, dateString)
                }
                value.setLabel(label)
                return Unit
            }
        }
    }
}
