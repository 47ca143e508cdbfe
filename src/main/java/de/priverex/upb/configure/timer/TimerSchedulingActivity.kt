/*
 * Lets the user set when a device timer fires, either as a clock time or as an AstroMode with a
 * minute offset, and hands the edited SchedulingResult back to the calling activity. The activity
 * reads the starting SchedulingResult and the device uid from its intent and builds an
 * AstroTimerPresenter from them. The time, offset and location dialogs call back into the
 * activity, which replaces the presenter's SchedulingResult with edited copies. In onCreate each
 * watched view gets a TimerWidgetBinder in the renderer, and TimerWidgetBuilder fills widget lists
 * or the time list item from a ScheduleTime, chosen by its index.
 */
package de.priverex.upb.configure.timer

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.Toolbar
import de.priverex.upb.R
import mvp.PresenterActivity as BaseActivity
import app.resources.ResourceContext as StringProvider
import de.priverex.upb.util.ListItemView
import location.LocationService
import app.configure.LocationErrorDialogFragment as LocationErrorDialog
import app.configure.OffsetPickerDialogFragment as OffsetPickerDialog
import app.configure.OnLocationErrorListener
import app.configure.OnOffsetPickedListener
import app.schedule.ui.describeScheduleTime
import injection.appDi
import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.SchedulingResult
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.percentageValue
import net.grandcentrix.upbsdk.helper.DeviceLocation
import net.grandcentrix.upbsdk.helper.createKassel
import org.kodein.di.instance
import app.prefs.WidgetBinder as ListItemRenderer
import app.prefs.TextState as ListItemWidget
import app.prefs.ProgressConfig as SliderWidget
import logging.Logger2 as ViewLog
import app.widget.IntReceiver as DividerWidget
import app.widget.FieldWidget as TextWidget
import app.widget.WidgetList

/**
 * The intent must carry a "uid" string and a "scheduling_result" Serializable, or building the
 * presenter throws. The activity is its own listener for time, offset and location dialogs, so
 * each picked value reaches the presenter through the callbacks below.
 */
class TimerSchedulingActivity : BaseActivity<AstroTimerPresenter, TimerSchedulingView>(), TimerSchedulingView, OnOffsetPickedListener,
    TimePickerDialog.OnTimeSetListener, OnLocationErrorListener {

	/**
	 * Resolved lazily from appDi and used only to build the presenter.
	 */
	private val sdk: UpbSdk by appDi.instance()

    private val locationService: LocationService by appDi.instance()

    /**
     * These lazy lookups cache their first result, so they must not be read before setContentView
     * in onCreate has inflated the layout.
     */
    private val scrollView: ScrollView by lazy { findViewById(R.id.scroll_view_timer_scheduling) }

    /**
     * Public so the companion's resolve functions and binders outside the class can reach these
     * views.
     */
    val listViewCity: ListItemView by lazy { findViewById(R.id.list_view_city) }

    val extendedSwitch: Switch by lazy { findViewById(R.id.switch_extended) }

    val radioGroupSun: RadioGroup by lazy { findViewById(R.id.radio_group_sun) }

    val spinnerTimerMode: Spinner by lazy { findViewById(R.id.spinner_timer_mode) }

    val locationErrorView: FrameLayout by lazy { findViewById(R.id.location_error_view) }

    /**
     * Read once, when providePresenter builds the presenter; every later edit goes to
     * presenter.schedulingResult, not to this value.
     */
    private val schedulingResult: SchedulingResult by lazy {
        val serializable = intent?.extras?.getSerializable("scheduling_result")
        // A missing extra throws IllegalArgumentException with this message, and an extra of
        // another type fails the cast below with ClassCastException.
        requireNotNull(serializable) { "scheduling result not in intent" }
        serializable as SchedulingResult
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_timer_scheduling)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar's navigation button cancels: the activity finishes with RESULT_CANCELED and
        // returns no result.
        val cancelListener = View.OnClickListener { presenter.viewOrThrow.finishWithoutResult() }
        toolbar.setNavigationOnClickListener(cancelListener)
        val renderer = this.renderer
        val spinnerTimerModeView: View = spinnerTimerMode
        ViewLog.log("bind ${spinnerTimerModeView.javaClass.simpleName} $spinnerTimerModeView")
        val id = spinnerTimerModeView.id
        // Existing bindings for this id are only logged, never removed, so the new binder is added
        // after any that are already there.
        val actions = renderer.bindings(id)
        if (actions.size > 0) {
            ViewLog.log(" - $id already has ${actions.size} bindings")
            ViewLog.log(" - bindings: " + actions.joinToString("\n"))
        }
        // The last argument tells TimerWidgetBinder which view it serves: 0 spinner, 1 city, 2
        // extended switch, 3 sun radio group, 4 location error view.
        actions.add(TimerWidgetBinder(id, this, 0))

        // every list item except the city entry is rendered as a plain list item
        this.renderer.viewFactories.add { view ->
            if (view is ListItemView && view.id != listViewCity.id) {
                ListItemRenderer(view)
            } else if (view is TextView && view !is Switch) {
                // Switch is itself a TextView subclass, so the extended switch would fall into
                // this branch without the exclusion.
                ListItemRenderer(view)
            } else {
                // Returning null leaves the view to other factories; views that match neither
                // branch end up here.
                null
            }
        }

        // Same lookup, log and append as for the spinner, repeated for each remaining view; only
        // the view and the binder's code change.
        val renderer2 = this.renderer
        val listViewCityView: View = listViewCity
        ViewLog.log("bind ${listViewCityView.javaClass.simpleName} $listViewCityView")
        val id1 = listViewCityView.id
        val actions1 = renderer2.bindings(id1)
        if (actions1.size > 0) {
            ViewLog.log(" - $id1 already has ${actions1.size} bindings")
            ViewLog.log(" - bindings: " + actions1.joinToString("\n"))
        }
        actions1.add(TimerWidgetBinder(id1, this, 1))

        val renderer3 = this.renderer
        val extendedSwitchView: View = extendedSwitch
        ViewLog.log("bind ${extendedSwitchView.javaClass.simpleName} $extendedSwitchView")
        val id2 = extendedSwitchView.id
        val actions2 = renderer3.bindings(id2)
        if (actions2.size > 0) {
            ViewLog.log(" - $id2 already has ${actions2.size} bindings")
            ViewLog.log(" - bindings: " + actions2.joinToString("\n"))
        }
        actions2.add(TimerWidgetBinder(id2, this, 2))

        val renderer4 = this.renderer
        val radioGroupSunView: View = radioGroupSun
        ViewLog.log("bind ${radioGroupSunView.javaClass.simpleName} $radioGroupSunView")
        val id3 = radioGroupSunView.id
        val actions3 = renderer4.bindings(id3)
        if (actions3.size > 0) {
            ViewLog.log(" - $id3 already has ${actions3.size} bindings")
            ViewLog.log(" - bindings: " + actions3.joinToString("\n"))
        }
        actions3.add(TimerWidgetBinder(id3, this, 3))

        val renderer5 = this.renderer
        val locationErrorViewView: View = locationErrorView
        ViewLog.log("bind ${locationErrorViewView.javaClass.simpleName} $locationErrorViewView")
        val id4 = locationErrorViewView.id
        val actions4 = renderer5.bindings(id4)
        if (actions4.size > 0) {
            ViewLog.log(" - $id4 already has ${actions4.size} bindings")
            ViewLog.log(" - bindings: " + actions4.joinToString("\n"))
        }
        actions4.add(TimerWidgetBinder(id4, this, 4))
    }

    override fun onOffsetPicked(offset: Int) {
        val presenter = presenter
        // copy returns a new result, so it has to be assigned back; only offsetMinutes changes and
        // hour, minute and astro mode keep their values.
        presenter.schedulingResult = presenter.schedulingResult.copy(offsetMinutes = offset)
    }

    /**
     * Returns true for the confirm item to consume it; every other item, the toolbar's own items
     * included, goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result = if (item.itemId == R.id.action_confirm) {
            val presenter = presenter
            val deviceLocation = presenter.location
            // Without a location the activity stays open and the presenter gets an action with
            // code 7 instead of a finish.
            if (deviceLocation == null) {
                presenter.sendToView(TimerViewAction(7))
            } else {
                presenter.viewOrThrow.finishWithResult(presenter.schedulingResult, deviceLocation)
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onRetryLocationClicked() {
        // The location error view's retry asks the presenter to load sun times again; the location
        // is left as it is.
        presenter.loadSunTimes()
    }

    override fun onSetLocationClicked() {
        val presenter = presenter
        // Once a location is set, a later confirm tap passes the null check in
        // onOptionsItemSelected and can finish with a result.
        presenter.location = DeviceLocation().createKassel()
        presenter.loadAstroData()
    }

    override fun onTimeSet(timePicker: TimePicker, hour: Int, minute: Int) {
        val presenter = presenter
        // The arguments are positional, so they fill the first two parameters of copy; all other
        // fields keep their values.
        presenter.schedulingResult = presenter.schedulingResult.copy(hour, minute)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val presenter = presenter
        // Runs each time the window regains focus, for example after a dialog closes, and astro
        // data is reloaded only for modes other than DISABLED; losing focus does nothing.
        if (hasFocus) {
            if (presenter.schedulingResult.astroMode != AstroMode.DISABLED) {
                presenter.loadAstroData()
            }
        }
    }

    override fun openLocationErrorDialog(deviceName: String) {
        // The dialog is shown through the support fragment manager and tagged with
        // LocationErrorDialog's simple class name.
        android.support.v4.media.session.AppHelpers.locationErrorDialog(deviceName, true)
            .show(supportFragmentManager, LocationErrorDialog::class.java.simpleName)
    }

    override fun openOffsetDialog(astroMode: AstroMode, offset: Int) {
        val fragment = OffsetPickerDialog()
        val bundle = Bundle()
        // The dialog reads its start values from these argument keys; the picked offset comes back
        // through onOffsetPicked, since this activity implements OnOffsetPickedListener.
        bundle.putSerializable("bundle_astro_mode", astroMode)
        bundle.putInt("bundle_offset", offset)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, OffsetPickerDialog::class.java.simpleName)
    }

    override fun providePresenter(): AstroTimerPresenter {
        // Reading schedulingResult in the call below runs its lazy intent lookup, so both extras
        // are checked here and a missing uid throws IllegalArgumentException.
        val uid = intent?.extras?.getString("uid")
        requireNotNull(uid) { "device uid not in intent" }
        return AstroTimerPresenter(uid, sdk, schedulingResult, locationService)
    }

    override fun closeBecauseDeviceNotFound() {
        // No result is set here, so the caller gets whatever result was set before,
        // RESULT_CANCELED if none was set.
        supportFinishAfterTransition()
    }

    override fun finishWithResult(schedulingResult: SchedulingResult, deviceLocation: DeviceLocation) {
        val intent = Intent()
        // Uses the same extra key the activity reads its input from, so the caller reads the
        // edited result with that key.
        intent.putExtra("scheduling_result", schedulingResult)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun finishWithoutResult() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Reads the system's 12 or 24 hour setting on each call and does not cache it.
     */
    override fun is24HourFormat() = DateFormat.is24HourFormat(this)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_timer_scheduling, menu)
        return true
    }

    override fun openTimePickerDialog(hour: Int, minute: Int) {
        // The activity is passed as the listener, so the chosen hour and minute reach onTimeSet;
        // the clock style follows the system setting.
        TimePickerDialog(this, this, hour, minute, DateFormat.is24HourFormat(this)).show()
    }

    /**
     * A section or row is shown while the presenter builds a widget for it, and hidden when the
     * widget is no longer built (the time or astro section, the location error, the extended
     * rows).
     */
    override val showsOnlyBuiltWidgets = true

    override fun scrollToBottom() {
        // The scroll is posted to the view's queue and runs on the UI thread 100 ms later, not
        // during this call.
        scrollView.postDelayed({ scrollView.fullScroll(130) }, 100L)
    }

    /**
     * Static accessors for the private and lazy members; each call returns the same cached
     * instance, and the first call runs the lookup.
     */
    companion object {
        @JvmStatic
        fun resolveScrollView(activity: TimerSchedulingActivity): ScrollView = activity.scrollView

        @JvmStatic
        fun resolveListViewCity(activity: TimerSchedulingActivity): ListItemView = activity.listViewCity

        @JvmStatic
        fun resolveExtendedSwitch(activity: TimerSchedulingActivity): Switch = activity.extendedSwitch

        @JvmStatic
        fun resolveRadioGroupSun(activity: TimerSchedulingActivity): RadioGroup = activity.radioGroupSun

        @JvmStatic
        fun resolveSpinnerTimerMode(activity: TimerSchedulingActivity): Spinner = activity.spinnerTimerMode

        @JvmStatic
        fun resolveLocationErrorView(activity: TimerSchedulingActivity): FrameLayout = activity.locationErrorView

        @JvmStatic
        fun resolveSchedulingResult(activity: TimerSchedulingActivity): SchedulingResult = activity.schedulingResult
    }

}

/**
 * A function object whose argument type depends on index: 0 and 1 expect a WidgetList, any other
 * index a ListItemWidget, and a wrong argument type fails the cast with ClassCastException.
 */
class TimerWidgetBuilder(
    val timer: ScheduleTime,
    val context: StringProvider,
    val owner: TimerListRenderer,
    val index: Int
) : (Any?) -> Unit {

    /**
     * Index 2 falls into the else branch, so builders made this way fill the timer's time list
     * item.
     */
    constructor(owner: TimerListRenderer, timer: ScheduleTime, context: StringProvider) : this(timer, context, owner, 2)

    // index 0 builds the dimming widgets, 1 the blinds widgets, anything else the timer list item
    override fun invoke(p0: Any?) {
        when (index) {
            0 -> {
                val widgetList = p0 as WidgetList
                val timer = timer
                val owner: TimerListRenderer = owner
                val context: StringProvider = context
                val parameters = timer.parameterMap
                val parameterId = ParameterId.DM_ABS_DIMMING_VALUE

                // Without a dimming value in the timer's parameters nothing is added, not even the
                // divider.
                if (parameters.containsKey(parameterId)) {
                    widgetList.add(DividerWidget().apply {
                        id = R.id.timer_divider_dimming
                    })
                    // One percentage feeds both the label and the slider position: 40 gives a
                    // label formatted with 40 and a slider at index 40.
                    val value = parameters.getValue(parameterId).percentageValue
                    widgetList.add(TextWidget().apply {
                        id = R.id.timer_text_dimming
                        label = context.getString(R.string.switching_function_percentage, value)
                    })
                    widgetList.add(
                        SliderWidget().apply {
                            id = R.id.timer_slider_dimming
                            onChange = owner.dimmingListener
                            index = value
                        }
                    )
                }
            }
            1 -> {
                val widgetList = p0 as WidgetList
                val timer = timer
                val owner: TimerListRenderer = owner
                val context: StringProvider = context
                // This section divider is added even when neither percentage is present, so the
                // list gets 1 widget with neither value, 4 with one and 7 with both.
                widgetList.add(DividerWidget().apply {
                    id = R.id.timer_divider_blinds_section
                })
                val parameters = timer.parameterMap
                val blindsId = ParameterId.SB_ABS_BLINDS_PERCENTAGE

                // Each of the blinds and slats groups adds its divider, label and slider only when
                // the timer's parameters contain its own id.
                if (parameters.containsKey(blindsId)) {
                    val value = parameters.getValue(blindsId).percentageValue
                    widgetList.add(DividerWidget().apply {
                        id = R.id.timer_divider_blinds
                    })
                    widgetList.add(TextWidget().apply {
                        id = R.id.timer_text_blinds
                        label = context.getString(R.string.timer_blinds_percentage, value)
                    })
                    widgetList.add(
                        SliderWidget().apply {
                            id = R.id.timer_slider_blinds
                            // Slider changes go to the owner's listener for this parameter; the
                            // builder itself keeps no state.
                            onChange = owner.blindsListener
                            index = value
                        }
                    )
                }
                val slatsId = ParameterId.SB_ABS_SLATS_PERCENTAGE

                if (parameters.containsKey(slatsId)) {
                    val value = parameters.getValue(slatsId).percentageValue
                    widgetList.add(DividerWidget().apply {
                        id = R.id.timer_divider_slats
                    })
                    widgetList.add(TextWidget().apply {
                        id = R.id.timer_text_slats
                        label = context.getString(R.string.timer_slats_percentage, value)
                    })
                    widgetList.add(
                        SliderWidget().apply {
                            id = R.id.timer_slider_slats
                            onChange = owner.slatsListener
                            index = value
                        }
                    )
                }
            }
            else -> {
                // The ListItemWidget is changed in place: it gets a fixed id, a text describing
                // the schedule time and the owner's click action.
                val listItemWidget = p0 as ListItemWidget
                val timer = timer
                val context: StringProvider = context
                val owner = owner
                listItemWidget.id = R.id.timer_time_item
                // The text follows the owner's displayFormat, and the last argument is passed as
                // false.
                listItemWidget.text = describeScheduleTime(timer, context, owner.displayFormat, false)
                listItemWidget.action = owner.clickListener
            }
        }
    }

}
