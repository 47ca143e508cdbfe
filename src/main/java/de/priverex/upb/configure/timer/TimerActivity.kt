/*
 * The activity edits one schedule entry of a device, either creating it or updating it, depending
 * on the "mode" extra; it also needs the "uid" and "index" extras. The presenter holds the entry
 * being edited in scheduleTime and the device in configurableDevice. The scheduling-moment screen
 * (request 0), the switching-function screen (request 1) and the weekday picker all write their
 * results back into scheduleTime. Save and delete take presenter.configurableDevice?.copy(),
 * change its scheduler's timer groups, pass it to updateDevice2, and throw if the presenter has no
 * device.
 */
package de.priverex.upb.configure.timer

import quanobex.QuanoBexUtils
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import mvp.PresenterActivity
import de.priverex.upb.util.ListItemView
import de.priverex.upb.R
import de.priverex.upb.configure.switching.SwitchingFunctionActivity
import app.configure.OnTimerDeletedListener
import de.priverex.upb.configure.timer.TimerMode as Mode
import app.configure.OnWeekdaysPickedListener
import app.configure.TimerDialogFragment
import app.configure.WeekdaysFragment
import injection.appDi as kodein
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.SchedulingResult
import net.grandcentrix.upbsdk.ext.SerializableScheduleTime
import net.grandcentrix.upbsdk.ext.TimerIndex
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.toSerializableScheduleTime
import org.kodein.di.instance
import app.schedule.ui.LocalizationService
import app.prefs.WidgetBinder
import app.prefs.CountedActionState
import app.prefs.TitleState

/**
 * This activity is used to create or modify a timer.
 */
class TimerActivity : PresenterActivity<TimerPresenter, TimerView>(), TimerView, OnWeekdaysPickedListener, OnTimerDeletedListener {
    private val sdk: UpbSdk by kodein.instance()
    private val localizationService: LocalizationService by kodein.instance()
    private val radioGroupSwitch: RadioGroup by lazy { findViewById<RadioGroup>(R.id.timer_edit_switch_radio_group) }
    /**
     * Re-reads the launch intent on every access, so it fails with IllegalStateException whenever
     * the activity was started without extras.
     */
    private val extras: Bundle
        get() = intent?.extras ?: throw IllegalStateException("bundle is null")
    private var deleteButton: MenuItem? = null
    private var saveButton: MenuItem? = null

    /**
     * A missing "uid" throws IllegalArgumentException, and a missing or wrongly typed "mode" or
     * "index" makes the cast throw. isCreating is true only for Mode.Create; Update gives false.
     */
    override fun providePresenter(): TimerPresenter {
        val uid = extras.getString("uid") ?: throw IllegalArgumentException("device uid not in intent")
        val mode = extras.getSerializable("mode") as Mode
        val timerIndex = extras.getSerializable("index") as TimerIndex

        return TimerPresenter(uid, sdk, localizationService, timerIndex, mode == Mode.Create)
    }


    /**
     * Request code 1 is what onActivityResult matches to take the edited timer back from this
     * screen.
     */
    override fun goToSwitchingFunctionScreen(deviceUid: String, timer: net.grandcentrix.libupb.ScheduleTime) {
        val intent = Intent(this, SwitchingFunctionActivity::class.java)
        intent.putExtra("uid", deviceUid)
        intent.putExtra("timer", timer.toSerializableScheduleTime())
        startActivityForResult(intent, 1)
    }

    /**
     * Matches on the request and result pair: code 0 comes from showDialogTimerMoment and code 1
     * from goToSwitchingFunctionScreen. Cancelled results and any other codes fall through and
     * change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode to resultCode) {
            0 to Activity.RESULT_OK -> {
                // The safe cast makes a missing or wrongly typed result a no-op. Only hour,
                // minute, astro mode and offset are replaced, the other fields of the entry stay,
                // and a null scheduleTime stays null.
                val result = data?.extras?.getSerializable("scheduling_result") as? SchedulingResult
                if (result != null) {
                    val presenter = (presenter as TimerPresenter)
                    presenter.scheduleTime = presenter.scheduleTime?.copy(hour = result.hour, minute = result.minute, astroMode = result.astroMode, astroOffsetMinutes = result.offsetMinutes)
                }
            }
            1 to Activity.RESULT_OK -> {
                // Unlike request 0, a missing timer here throws rather than being ignored, and the
                // returned timer replaces the whole entry.
                val timer = (data?.extras?.getSerializable("timer") as SerializableScheduleTime?)?.toScheduleTime()
                    ?: throw IllegalArgumentException("Required value was null.")
                (presenter as TimerPresenter).scheduleTime = timer
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.action_bar)
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener{
            onBackPressed()
        }

        val toolbarId = toolbar.id
        // The renderer passes a TitleState for the toolbar's id, and the title is applied to a
        // freshly looked-up toolbar each time.
        renderer.bindings(toolbarId).add { title ->
            findViewById<Toolbar>(toolbarId).title = (title as TitleState).title
        }

        // creates the widget adapter for the views the renderer supports
        renderer.viewAdapters.add { view ->
            when (view) {
                is ListItemView -> WidgetBinder(view)
                is SeekBar -> WidgetBinder(view)
                is Switch -> WidgetBinder(view)
                is TextView -> WidgetBinder(view)
                else -> null
            }
        }

        val radioGroupId = radioGroupSwitch.id
        // The renderer's state for the radio group is a CountedActionState whose count is used
        // directly as the id of the radio button to check.
        renderer.bindings(radioGroupId).add { checkedId ->
            val radioGroup = findViewById<RadioGroup>(radioGroupId)
            // The state holds the id of the button to check; the listener is set after checking,
            // so restoring the state is not reported as a change.
            radioGroup.setOnCheckedChangeListener(null)
            radioGroup.check((checkedId as CountedActionState).count)
            radioGroup.setOnCheckedChangeListener(TimerRadioListener(checkedId, 0))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_timer, menu)

        val save = menu.findItem(R.id.action_save)
        // The menu items are kept so onPrepareOptionsMenu can toggle delete; both stay null until
        // the menu is inflated.
        saveButton = save

        val delete = menu.findItem(R.id.action_delete)
        deleteButton = delete

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val presenter = presenter as TimerPresenter

        if (item.itemId == R.id.action_save) {
            // In create mode, the entry is appended as a new ScheduleTimeGroup holding only
            // itself, with its own weekdays; if the device has no scheduler, nothing is added but
            // updateDevice2 is still called.
            if (presenter.isCreating) {
                val configDevice = presenter.configurableDevice?.copy()
                if (configDevice != null) {
                    // Saving in create mode requires a scheduleTime; without one it throws before
                    // the device is touched.
                    val scheduleTime = presenter.scheduleTime ?: throw  IllegalArgumentException("Required value was null.")
                    configDevice.scheduler?.timers?.add(ScheduleTimeGroup(scheduleTime.weekdays, arrayListOf(scheduleTime)))
                    presenter.updateDevice2(configDevice)
                } else {
                    throw IllegalArgumentException("(saveNewScheduleTime) configurable configDevice is null")
                }
            } else {
                val configDevice = presenter.configurableDevice?.copy()
                if (configDevice != null) {
                    // In update mode, the entry at timerIndex's group and position is overwritten
                    // in place, so both indices must still point at an existing entry of the
                    // device.
                    configDevice.scheduler?.let { scheduler ->
                        scheduler.timers[presenter.timerIndex.groupIndex].scheduleTimes[presenter.timerIndex.timerIndex] = presenter.scheduleTime
                    }
                    presenter.updateDevice2(configDevice)
                } else {
                    throw IllegalArgumentException("(updateScheduleTime) configurable configDevice is null")
                }
            }
        } else if (item.itemId == R.id.action_delete) {
            (presenter.viewOrThrow as TimerView).showDialogDeleteConfirmation()
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Delete is enabled only in Update mode, because there is no stored entry to remove while
        // creating.
        val mode by lazy { extras.getSerializable("mode") as Mode }
        deleteButton?.isEnabled = (mode == Mode.Update)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Removes the entry at timerIndex, pushes the device, then closes the screen through the view.
     * Removing a group's last entry leaves an empty group in timers.
     */
    override fun onTimerDeleted() {
        val presenter = presenter as TimerPresenter
        val configDevice = presenter.configurableDevice?.copy()
        if (configDevice != null) {
            configDevice.scheduler?.let { scheduler ->
                scheduler.timers[presenter.timerIndex.groupIndex].scheduleTimes     // get group by index and remove by timer index
                    .removeAt(presenter.timerIndex.timerIndex)
            }
            presenter.updateDevice2(configDevice)
            presenter.sendToView { view -> view.finishAndReturn() }
        } else {
            throw IllegalArgumentException("(removeTimer) configurable device is null")
        }
    }

    /**
     * The set is turned into a list in the set's own iteration order; nothing is applied when
     * scheduleTime is null.
     */
    override fun onWeekdaysPicked(weekdays: Set<net.grandcentrix.libupb.Weekday>) {
        (presenter as TimerPresenter).scheduleTime = (presenter as TimerPresenter).scheduleTime?.copy(weekdays = ArrayList(weekdays))
    }

    @Suppress("DEPRECATION")
    override fun showDialogDeleteConfirmation() {
        val dialog = TimerDialogFragment()
        dialog.show(supportFragmentManager, TimerDialogFragment::class.java.simpleName)
    }

    @Suppress("DEPRECATION")
    override fun showDialogTimerMoment(deviceUid: String, moment: SchedulingResult) {
        val intent = Intent(this, TimerSchedulingActivity::class.java)
        intent.putExtra("uid", deviceUid)
        intent.putExtra("scheduling_result", moment)
        // Request code 0 ties the returned SchedulingResult to the first branch of
        // onActivityResult.
        startActivityForResult(intent, 0)
    }

    override fun showDialogDuplicateTimer() {
        val title = getString(R.string.timer_duplicate_title)
        val message = getString(R.string.timer_duplicate_message)
        startActivity(QuanoBexUtils.createIntent(this, title, message, 1))
    }

    @Suppress("DEPRECATION")
    override fun showDialogTimerRepeating(weekdays: Set<net.grandcentrix.libupb.Weekday>) {
        // Converting to a HashSet gives the fragment arguments a Serializable collection.
        val checkedWeekdays = weekdays.toHashSet()
        val weekdayFragment = WeekdaysFragment()
        val args = Bundle()
        args.putSerializable("bundle_weekdays", checkedWeekdays)
        weekdayFragment.arguments = args
        weekdayFragment.show(supportFragmentManager, WeekdaysFragment::class.java.simpleName)
    }

    /**
     * Only the sections the presenter builds for the device show (switching function, dimming,
     * blinds and slats, or on/off), as on the timer scheduling screen.
     */
    override val showsOnlyBuiltWidgets = true

    override fun finishAndReturn() {
        finish()
    }

    companion object {
        /** The mode the screen was started in (the "mode" extra). */
        @JvmStatic
        fun getMode(activity: TimerActivity): Mode = activity.extras.getSerializable("mode") as Mode

        /**
         * Returns the lazily looked-up radio group, so the first call performs the findViewById.
         */
        @JvmStatic
        fun findRadioGroupSwitch(activity: TimerActivity): RadioGroup = activity.radioGroupSwitch
    }

    /**
     * The 12 or 24 hour clock follows the device's system setting for this context.
     */
    override fun is24HourFormat() = DateFormat.is24HourFormat(this)

}
