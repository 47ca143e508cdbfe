/*
 * Shows one of three kinds of list, fixed by which constructor is used: groups of schedule times,
 * single schedule times, or device parameters. In group mode each bound row builds a new time-mode
 * ConfigureAdapter for its nested list. That nested adapter takes its device type, sensor type and
 * localization service from the row's holder, and the row copies the click and checked listeners
 * into it. In parameter mode, getItemViewType picks a view type from each parameter's type, uid
 * and writeable flag. onCreateViewHolder and onBindViewHolder repeat that same choice to inflate a
 * layout and to cast the holder.
 */
package de.priverex.upb.configure

import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import divider.DividerBuilder
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.ext.IndexedScheduleTime
import net.grandcentrix.upbsdk.ext.IndexedScheduleTimeGroup
import app.parameter.ui.ParameterViewHolder
import app.prefs.ViewUtils
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerListAdapter
import app.schedule.ui.describeTimer
import app.schedule.ui.describeScheduleTime as describeTimestamp
import ui.EditableValueViewHolder
import ui.LabelViewHolder
import ui.SwitchViewHolder
import ui.TwoLabelViewHolder
import ui.ValueViewHolder
import app.fragment.util.VisibilityUtils

internal class ConfigureAdapter : TimerListAdapter<Any, RecyclerView.ViewHolder> {

    /**
     * Set once by the constructor and never changed; every override branches on it.
     */
    private val mode: Int

    /**
     * Set only by the schedule-time constructor. In group mode the caller must assign deviceType,
     * sensorType and localizationService before the first holder is created, because
     * onCreateViewHolder reads them there.
     */
    lateinit var deviceType: DeviceType
    lateinit var sensorType: SensorType
    lateinit var localizationService: LocalizationService

    /**
     * Called with the bound item, either an IndexedScheduleTime or a Parameter. Group rows copy it
     * into their nested adapters when they bind, so a change made later reaches only rows bound
     * after the change.
     */
    var clickListener: ((Any) -> Unit)? = null
    var checkedListener: ((Any) -> Unit)? = null

    // only used for parameter lists, handed on to the parameter view holders
    var actionListener: ((Any) -> Unit)? = null
    /**
     * Passed unchanged to every parameter holder's bindParameter.
     */
    var referenceParameter: Parameter? = null

    /**
     * Group mode. The lateinit fields stay unset here.
     */
    constructor() {
        mode = MODE_GROUP
    }

    constructor(deviceType: DeviceType, sensorType: SensorType, localizationService: LocalizationService) {
        this.deviceType = deviceType
        this.sensorType = sensorType
        this.localizationService = localizationService
        this.mode = MODE_TIME
    }

    constructor(localizationService: LocalizationService) {
        this.localizationService = localizationService
        // Only parameter lists use stable ids. This call has to come before the adapter is
        // attached to a RecyclerView.
        setHasStableIds(true)
        mode = MODE_PREFERENCES
    }

    /**
     * Parameter mode turns the uid's hashCode into the id, so each parameter keeps its id even
     * when its position changes. A null item or a null uid gives NO_ID. The other modes use the
     * superclass id.
     */
    override fun getItemId(position: Int): Long {
        when (mode) {
            MODE_PREFERENCES -> {
                val parameter = getItem(position) as Parameter?
                return if (parameter?.getUid() != null) {
                    parameter.getUid().hashCode().toLong()
                } else {
                    RecyclerView.NO_ID
                }
            }
            else -> return super.getItemId(position)
        }
    }

    /**
     * Parameter mode returns the uid itself, and a non-Parameter item fails the cast. Every other
     * mode returns -1L.
     */
    override fun getItemId(item: Any): Any {
        return when (mode) {
            MODE_PREFERENCES -> (item as Parameter).getUid()
            else -> -1L
        }
    }

    /**
     * The item at the position must be a non-null Parameter. For example, a read-only LUX
     * parameter whose uid is MD_SWITCH_ON_BRIGHTNESS_POINT still gets VIEWTYPE_EDITABLE_VALUE.
     */
    override fun getItemViewType(position: Int): Int {
        when (mode) {
            MODE_PREFERENCES -> {
                val parameter = getItem(position)!! as Parameter
                return when (parameter.getType()) {
                    // special case for the test trigger of motion detection area
                    ParameterType.ON_OFF -> if (ParameterId.MD_DETECTION_AREA_TEST_TRIGGER == parameter.getUid()) VIEWTYPE_LABEL else VIEWTYPE_SWITCH

                    // percentage, degrees and lux can be adjusted.
                    // some of them are read-only though.
                    // in that case use a normal read-only ValueViewHolder
                    ParameterType.PERCENTAGE, ParameterType.DEG_CELSIUS, ParameterType.DEG_CENTICELSIUS -> if (parameter.writeable) VIEWTYPE_EDITABLE_VALUE else VIEWTYPE_VALUE
                    ParameterType.LUX -> if (parameter.writeable || ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT == parameter.getUid()) VIEWTYPE_EDITABLE_VALUE else VIEWTYPE_VALUE
                    ParameterType.BATTERY_ALARM -> VIEWTYPE_TWO_LABEL
                    else -> VIEWTYPE_VALUE
                }
            }
            else -> return super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            MODE_TIME -> {
                val scheduleTimeViewHolder = holder as ScheduleTimeViewHolder
                val scheduleTime = getItem(position)!! as IndexedScheduleTime
                // Local copies let the lambdas keep the listener that was set at bind time,
                // without reading the field again.
                val clickListener = clickListener
                val checkedListener = checkedListener

                ViewUtils.setEnabled(scheduleTimeViewHolder.activeSwitch!!, true)
                // Setting isChecked fires the current OnCheckedChangeListener. The listener left
                // by this holder's previous item is removed first, so the programmatic change does
                // not report that item or this one.
                scheduleTimeViewHolder.activeSwitch!!.setOnCheckedChangeListener(null)
                scheduleTimeViewHolder.activeSwitch!!.isChecked = scheduleTime.scheduleTime.active
                if (checkedListener != null) {
                    // The callback gets the schedule time, not the new checked state.
                    scheduleTimeViewHolder.activeSwitch!!.setOnCheckedChangeListener { _, _ -> checkedListener(scheduleTime) }
                } else {
                    scheduleTimeViewHolder.activeSwitch!!.setOnCheckedChangeListener(null)
                }

                run {
                    if (clickListener != null) {
                        scheduleTimeViewHolder.itemView.setOnClickListener { clickListener(scheduleTime) }
                    } else {
                        scheduleTimeViewHolder.itemView.setOnClickListener(null)
                    }
                }

                // The system 12/24-hour setting is read again on every bind, so the text follows a
                // change to it.
                val is24hformat = DateFormat.is24HourFormat(scheduleTimeViewHolder.context)
                val timestamp = describeTimestamp(scheduleTime.scheduleTime, scheduleTimeViewHolder.timeFormatter, is24hformat, true)
                scheduleTimeViewHolder.timeView!!.text = timestamp

                val actionDescription = describeTimer(
                        scheduleTime.scheduleTime, scheduleTimeViewHolder.timeFormatter, scheduleTimeViewHolder.deviceType, scheduleTimeViewHolder.sensorType, scheduleTimeViewHolder.localizationService)
                scheduleTimeViewHolder.actionView!!.text = actionDescription
            }
            MODE_GROUP -> {
                val groupViewHolder = holder as ScheduleGroupViewHolder
                val group = getItem(position)!! as IndexedScheduleTimeGroup
                val clickListener = clickListener
                val checkedListener = checkedListener

                // A new nested adapter is built on every bind and replaces the one the recycled
                // row had before.
                val adapter = ConfigureAdapter(groupViewHolder.deviceType, groupViewHolder.sensorType, groupViewHolder.localizationService)

                val summary: String
                // Only the first time's active flag is checked. A group whose first time is
                // inactive reads as off even if a later time is active. An empty group shows its
                // weekdays.
                summary = if (group.scheduleTimes.isEmpty() || group.scheduleTimes.get(0).scheduleTime.active) {
                    val weekdaySet = group.weekdays.toSet()
                    groupViewHolder.weekdayFormatter.formatWeekdays(weekdaySet, false)
                } else {
                    groupViewHolder.context.getString(R.string.schedule_preference_off)
                }

                groupViewHolder.summaryView!!.text = summary
                adapter.swap(group.scheduleTimes)
                val itemAnimator = VisibilityUtils.setupLayoutManager(groupViewHolder.scheduleTimeList!!, LinearLayoutManager(groupViewHolder.scheduleTimeList!!.context))
                // With change animations turned off, a nested row updated in place is redrawn
                // without a change animation.
                itemAnimator.supportsChangeAnimations = false
                groupViewHolder.scheduleTimeList!!.itemAnimator = itemAnimator

                adapter.clickListener = clickListener
                adapter.checkedListener = checkedListener
                // The adapter is attached last, once its items and listeners are already set.
                groupViewHolder.scheduleTimeList!!.adapter = adapter
            }
            else -> {
                val parameterViewHolder = holder as ParameterViewHolder
                val parameter = getItem(position)!! as Parameter
                // These branches must match getItemViewType, because each cast expects the holder
                // class onCreateViewHolder made for that view type.
                when (parameter.getType()) {
                    ParameterType.ON_OFF -> if (ParameterId.MD_DETECTION_AREA_TEST_TRIGGER == parameter.getUid()) {
                        (parameterViewHolder as LabelViewHolder).bindParameter(parameter, clickListener, checkedListener, actionListener, referenceParameter)
                    } else {
                        (parameterViewHolder as SwitchViewHolder).bindParameter(parameter, clickListener, checkedListener, actionListener, referenceParameter)
                    }
                    ParameterType.PERCENTAGE, ParameterType.DEG_CELSIUS, ParameterType.DEG_CENTICELSIUS -> if (parameter.writeable) {
                        (parameterViewHolder as EditableValueViewHolder).bindParameter(parameter, clickListener, checkedListener, actionListener, referenceParameter)
                    } else {
                        (parameterViewHolder as ValueViewHolder).bindParameter(parameter, clickListener, clickListener, actionListener, referenceParameter)
                    }
                    ParameterType.LUX -> if (parameter.writeable || ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT == parameter.getUid()) {
                        (parameterViewHolder as EditableValueViewHolder).bindParameter(parameter, clickListener, checkedListener, actionListener, referenceParameter)
                    } else {
                        (parameterViewHolder as ValueViewHolder).bindParameter(parameter, clickListener, clickListener, actionListener, referenceParameter)
                    }
                    ParameterType.BATTERY_ALARM -> {
                        val twoLabelViewHolder = parameterViewHolder as TwoLabelViewHolder
                        // A battery alarm row shows a disabled title and a subtitle drawn in the
                        // holder's dividerColor.
                        ViewUtils.setEnabled(twoLabelViewHolder.title!!, false)
                        twoLabelViewHolder.subtitle!!.setTextColor(twoLabelViewHolder.dividerColor)
                        val alarmBatteryDescription = SpannableString(twoLabelViewHolder.context!!.getString(R.string.parameter_alarm_battery_description))
                        // The string resource must contain "@". indexOf gives -1 otherwise, and
                        // setSpan then gets an out-of-range span.
                        val imageStartStop = alarmBatteryDescription.indexOf("@")
                        val batteryIndicatorIcon = twoLabelViewHolder.context!!.getDrawable(R.drawable.ic_idea)
                        if (batteryIndicatorIcon != null) {
                            // An ImageSpan draws the drawable within its bounds. Setting them to
                            // the intrinsic size gives the icon its natural size inside the text.
                            batteryIndicatorIcon.setBounds(0, 0, batteryIndicatorIcon.intrinsicWidth, batteryIndicatorIcon.intrinsicHeight)
                        }
                        // The one "@" character is replaced on screen by the icon, which sits on
                        // the text baseline.
                        alarmBatteryDescription.setSpan(ImageSpan(batteryIndicatorIcon!!, ImageSpan.ALIGN_BASELINE), imageStartStop, imageStartStop + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        twoLabelViewHolder.subtitle!!.text = alarmBatteryDescription
                    }
                    else -> (parameterViewHolder as ValueViewHolder).bindParameter(parameter, clickListener, clickListener, actionListener, referenceParameter)
                }
            }
        }
    }

    /**
     * The schedule-time and group modes ignore viewType and always make the same holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout: Int
        val view: View
        when (mode) {
            MODE_TIME -> {
                layout = R.layout.item_schedule_timer
                view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                return ScheduleTimeViewHolder(deviceType, sensorType, localizationService, view)
            }
            MODE_GROUP -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_schedule_timer_group, parent, false)
                // Group holders take this adapter's lateinit device type, sensor type and
                // localization service, so those must be set in group mode.
                val groupViewHolder = ScheduleGroupViewHolder(deviceType, sensorType, localizationService, view)
                // The nested list gets its divider once, when its holder is made; binds reuse it.
                val divider = DividerBuilder(groupViewHolder.scheduleTimeList!!.context)
                        .apply {
                            // Converts 16 dp to pixels. With a density of 2.0 the inset is 32 px.
                            inset((16 * groupViewHolder.scheduleTimeList!!.context.resources.displayMetrics.density).toInt())
                            showLastDivider = true
                            applyDefaults()
                        }
                        .build()
                // The divider is added only here, when the holder is created, so rebinding a
                // recycled row does not stack extra decorations.
                groupViewHolder.scheduleTimeList!!.addItemDecoration(divider)
                return groupViewHolder
            }
            else -> {
                // VIEWTYPE_TWO_LABEL has no layout of its own and falls through to
                // item_parameter_value. TwoLabelViewHolder must therefore find its views in that
                // layout.
                layout = when (viewType) {
                    VIEWTYPE_SWITCH -> R.layout.item_parameter_switch
                    VIEWTYPE_EDITABLE_VALUE -> R.layout.item_parameter_editable_value
                    VIEWTYPE_LABEL -> R.layout.item_parameter_button
                    else -> R.layout.item_parameter_value
                }

                view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
                return when (viewType) {
                    VIEWTYPE_SWITCH -> SwitchViewHolder(view, localizationService)
                    VIEWTYPE_LABEL -> LabelViewHolder(view, localizationService)
                    VIEWTYPE_TWO_LABEL -> TwoLabelViewHolder(view, localizationService)
                    VIEWTYPE_EDITABLE_VALUE -> EditableValueViewHolder(view, localizationService)
                    else -> ValueViewHolder(view, localizationService)
                }
            }
        }
    }

    /**
     * The five view types are distinct values from 0 to 4, and the three modes are 0 to 2.
     */
    companion object {
        private val VIEWTYPE_VALUE = 0
        private val VIEWTYPE_LABEL = VIEWTYPE_VALUE + 4
        private val VIEWTYPE_SWITCH = VIEWTYPE_VALUE + 1
        private val VIEWTYPE_TWO_LABEL = VIEWTYPE_VALUE + 3
        private val VIEWTYPE_EDITABLE_VALUE = VIEWTYPE_VALUE + 2

        private val MODE_TIME = 0
        private val MODE_GROUP = 1
        private val MODE_PREFERENCES = 2
    }

}
