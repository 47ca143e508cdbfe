/*
 * Tests the timer screens of a demo dimmer: the timer tab of the configure screen, TimerActivity,
 * which creates, edits and deletes one timer, and the screens that activity opens for a result.
 * One of these, TimerSchedulingActivity, picks a fixed time or a sunrise or sunset moment with a
 * city and an offset. Helpers prepare state on the core first: deviceWithTimer commits one timer
 * and place gives the scheduler coordinates. Screens start with their extras and menu items are
 * clicked through the shadow. Outcomes are checked on the result intent or on the timers that
 * edited(uid) reads back, and results from other screens are faked with receiveResult.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.AppTest.descendants;
import static de.priverex.upb.configure.ConfigureTestSupport.edited;
import static de.priverex.upb.configure.ConfigureTestSupport.failed;
import static de.priverex.upb.AppTest.id;
import static de.priverex.upb.configure.ConfigureTestSupport.ok;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.AppTest.string;
import static de.priverex.upb.AppTest.view;
import static de.priverex.upb.configure.ParameterTestSupport.demoDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import de.priverex.upb.AppTest;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import de.priverex.upb.configure.timer.AstroTimerPresenter;
import de.priverex.upb.configure.timer.TimerMode;
import de.priverex.upb.configure.timer.TimerSchedulingActivity;
import de.priverex.upb.configure.timer.WeekdayFormatter;
import location.LocationProvider;
import net.grandcentrix.libupb.AstroMode;
import net.grandcentrix.libupb.ConfigurableDevice;
import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.Parameter;
import net.grandcentrix.libupb.ParameterValue;
import net.grandcentrix.libupb.ScheduleTime;
import net.grandcentrix.libupb.ScheduleTimeGroup;
import net.grandcentrix.libupb.SchedulerConfiguration;
import net.grandcentrix.libupb.SensorType;
import net.grandcentrix.libupb.TimerType;
import net.grandcentrix.libupb.Weekday;
import net.grandcentrix.upbsdk.SharedLib;
import net.grandcentrix.upbsdk.ext.ScheduleTimeExtKt;
import net.grandcentrix.upbsdk.ext.SchedulingResult;
import net.grandcentrix.upbsdk.ext.SerializableScheduleTime;
import net.grandcentrix.upbsdk.ext.TimerIndex;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Locale;

/**
 * The timer tab lists a device's timers and opens a new one, which shows in the open tab once saved; a timer is created,
 * edited and deleted; a sensor timer's switching function comes from its screen; a clashing
 * timer shows the duplicate dialog; a sunrise timer is chosen with the geocoder's city and an offset;
 * without a city the location dialog shows, and its retry without permission or with location off
 * the matching prompt.
 * Then the rules: weekdays (the clash is aClashingTimerShowsTheDuplicateDialog).
 */
public class TimerTest extends AppTest {

    /** The app's start asks the SDK for the core's version, which creates the core. */
    @Before
    public void startTheCore() {
        SharedLib.INSTANCE.sdk().getVersionName();
    }
    /**
     * Package prefix of the timer activities, which start takes by full class name.
     */
    private static final String TIMER = "de.priverex.upb.configure.timer.";

    /** A device with one active timer at [hour]:[minute] on [days], committed, as the app would have. */
    private static String deviceWithTimer(int hour, int minute, Weekday... days) throws Exception {
        // The same weekday list goes into the time and into its group, so the group describes
        // exactly that one time.
        String uid = demoDevice(DeviceType.DIMMER, SensorType.TIMER);
        ConfigurableDevice edit = edited(uid);
        ArrayList<Weekday> weekdays = new ArrayList<>(Arrays.asList(days));
        ScheduleTime time = new ScheduleTime("", TimerType.SWITCH_CONTROL, false, hour, minute, true, weekdays, false,
                AstroMode.DISABLED, 0, core().getConfigurationManager().createTimerParameters(uid));
        edit.getScheduler().getTimers().add(new ScheduleTimeGroup(weekdays, new ArrayList<>(Arrays.asList(time))));
        // The changed copy is handed to update and then committed for the same uid; settle lets
        // both callbacks run before a test reads it back through edited.
        core().getConfigurationManager().update(edit, ok(), failed());
        core().getConfigurationManager().commit(uid, ok(), failed());
        settle();
        return uid;
    }

    /** The device's scheduler placed at [latitude], [longitude]. */
    private static void place(String uid, float latitude, float longitude) throws Exception {
        ConfigurableDevice edit = edited(uid);
        SchedulerConfiguration s = edit.getScheduler();
        // The device is rebuilt field by field around a new SchedulerConfiguration, which takes
        // longitude before latitude, so place(uid, 52.52f, 13.40f) stores longitude 13.40 and
        // latitude 52.52. Timer type, timers and their maximum are carried over.
        ConfigurableDevice placed = new ConfigurableDevice(uid, edit.getDeviceMac(), edit.getType(), edit.getSensorType(),
                edit.getName(), edit.getRoom(), edit.getPasskey(), edit.getUiPin(), edit.getResetBondings(), edit.getParameters(),
                new SchedulerConfiguration(longitude, latitude, null, null, s.getTimerType(), s.getTimers(), s.getMaxTimers()),
                edit.getBackup());
        core().getConfigurationManager().update(placed, ok(), failed());
        core().getConfigurationManager().commit(uid, ok(), failed());
        settle();
    }

    private static Activity timer(String uid, TimerMode mode, int group, int time) throws Exception {
        // TimerIndex names the group and the time within it; new timers are opened at 0, 0.
        return start(TIMER + "TimerActivity", new Intent().putExtra("uid", uid).putExtra("mode", mode)
                .putExtra("index", new TimerIndex(group, time)));
    }

    private static void save(Activity screen) throws Exception {
        shadowOf(screen).clickMenuItem(id("action_save"));
        settle();
    }

    private static ArrayList<ScheduleTimeGroup> timers(String uid) throws Exception {
        return edited(uid).getScheduler().getTimers();
    }

    /**
     * SchedulingResult holds hour, minute, offset in minutes and astro mode: (21, 5, 0, DISABLED)
     * is 21:05 with no offset.
     */
    private static Activity scheduling(String uid, SchedulingResult result) throws Exception {
        return start(TIMER + "TimerSchedulingActivity", new Intent().putExtra("uid", uid)
                .putExtra("scheduling_result", result));
    }

    private static void layout(View view) {
        // An exact width and a capped height give the view a size; only once laid out does a
        // RecyclerView create the holders that findViewHolderForAdapterPosition returns.
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 360, 2000);
    }

    /** The view of the dialog the screen shows under [tag]. */
    private static View dialog(Activity screen, String tag) {
        // The fragment is looked up by the tag it was shown with; the assertion fails the test if
        // nothing was shown under that tag.
        DialogFragment shown = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shows", shown);
        return shown.getDialog().getWindow().getDecorView();
    }

    @Test
    public void theTimerTabListsTheTimers() throws Exception {
        String uid = deviceWithTimer(7, 15, Weekday.MONDAY, Weekday.TUESDAY, Weekday.WEDNESDAY);
        Activity screen = start("de.priverex.upb.configure.ConfigureActivity", new Intent().putExtra("uid", uid)
                .putExtra("initial_config", false).putExtra("is_connecting_ongoing", false));
        // The pager is found by its type, and then the page whose title is the timers string is
        // selected.
        ViewPager pager = (ViewPager) descendants(screen.getWindow().getDecorView()).stream()
                .filter(ViewPager.class::isInstance).findFirst().get();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (string("ConfigureActivity_Timers").contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        // the tab's presenter takes the device 100 ms after it arrives
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();

        RecyclerView groups = view(screen, "timer_list");
        layout(groups);
        // One group for the one committed timer; Monday, Tuesday and Wednesday show as the range
        // Mon–Wed.
        assertEquals(1, groups.getAdapter().getItemCount());
        View group = groups.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mon–Wed", ((TextView) group.findViewById(id("item_schedule_group_summary"))).getText().toString());
        RecyclerView times = group.findViewById(id("item_schedule_group_timelist"));
        layout(times);
        View row = times.findViewHolderForAdapterPosition(0).itemView;
        // Only the minute, 15, is matched, so the check holds whatever hour format is shown.
        assertTrue(((TextView) row.findViewById(id("item_schedule_timer_time"))).getText().toString().contains("15"));
        assertFalse(((TextView) row.findViewById(id("item_schedule_timer_action"))).getText().toString().isEmpty());
        // The open-slots text is checked only for being non-empty.
        assertFalse(((TextView) view(screen, "timer_open_slots_text")).getText().toString().isEmpty());

        view(screen, "timer_presets_button").performClick();
        // The presets button starts the create screen; the intent is taken from the application's
        // record of started activities, since Robolectric doesn't run it.
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TIMER + "TimerActivity", create.getComponent().getClassName());
        assertEquals(TimerMode.Create, create.getSerializableExtra("mode"));

        // a timer saved on the screen it opens appears in the open tab
        save(start(TIMER + "TimerActivity", create));
        // Wait and lay the list out again, as above: the saved timer adds a second group row, so
        // the count goes from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        layout(groups);
        assertEquals(2, groups.getAdapter().getItemCount());
    }

    @Test
    public void aNewTimerIsSaved() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.TIMER);
        Activity screen = timer(uid, TimerMode.Create, 0, 0);
        // A new timer's screen is titled with the new_timer string.
        assertEquals(string("new_timer"), ((androidx.appcompat.widget.Toolbar) view(screen, "action_bar")).getTitle().toString());
        // Toggling the active switch makes the saved timer inactive, as getActive shows below.
        view(screen, "switch_active").performClick();
        settle();
        // the new timer runs Monday to Friday; the weekdays dialog turns that into the weekend
        view(screen, "text_weekdays").performClick();
        settle();
        View days = dialog(screen, "WeekdaysFragment");
        // Clicking each of the seven toggles once flips every day, turning the five selected days
        // off and the two unselected ones on.
        for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            days.findViewById(id("weekdays_" + day)).performClick();
        }
        days.findViewById(id("weekdays_done")).performClick();
        settle();
        save(screen);

        ArrayList<ScheduleTimeGroup> groups = timers(uid);
        assertEquals(1, groups.size());
        ScheduleTime saved = groups.get(0).getScheduleTimes().get(0);
        // EnumSet.copyOf makes the comparison independent of the list's order.
        assertEquals(EnumSet.of(Weekday.SATURDAY, Weekday.SUNDAY), EnumSet.copyOf(saved.getWeekdays()));
        assertFalse(saved.getActive());
        assertFalse(saved.getRandom());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSensorTimersSwitchingFunctionIsChosenOnItsScreen() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.RADAR);
        Activity screen = timer(uid, TimerMode.Create, 0, 0);
        // The switching function item opens SwitchingFunctionActivity for a result; its intent
        // carries the timer serialized, and the test reuses that timer.
        view(screen, "timer_switching_function_item").performClick();
        settle();
        Intent switching = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("de.priverex.upb.configure.switching.SwitchingFunctionActivity", switching.getComponent().getClassName());

        ScheduleTime timer = ((SerializableScheduleTime) switching.getSerializableExtra("timer")).toScheduleTime();
        Parameter action = timer.getParameters().get(0);
        // what the switching function screen returns when "automatic" (value 2) is chosen
        timer.getParameters().set(0, new Parameter(action.getUid(), action.getDeviceUid(), action.getLocalizationKey(),
                action.getType(), new ParameterValue("", 2), action.getMinValue(), action.getMaxValue(), action.getStepSize(),
                action.getEnumValues(), action.getComboValues(), action.getSubGroups(), action.getSummaryParameterIds(),
                action.getWriteable()));
        // receiveResult hands the built timer back as if the switching function screen had
        // finished with RESULT_OK; the action was replaced by a full copy that differs only in its
        // value.
        shadowOf(screen).receiveResult(switching, Activity.RESULT_OK,
                new Intent().putExtra("timer", ScheduleTimeExtKt.toSerializableScheduleTime(timer)));
        settle();
        save(screen);

        // The saved timer's action holds the 2 taken over from that result.
        assertEquals(2, timers(uid).get(0).getScheduleTimes().get(0).getParameters().get(0).getValue().getIntValue());
    }

    @Test
    public void anEditedTimerChangesItsTime() throws Exception {
        String uid = deviceWithTimer(6, 45, Weekday.MONDAY);
        Activity screen = timer(uid, TimerMode.Update, 0, 0);
        view(screen, "timer_time_item").performClick();
        settle();
        // The time item opens the scheduling screen for a result and passes the current moment,
        // hour 6 of the 6:45 timer.
        Intent moment = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TIMER + "TimerSchedulingActivity", moment.getComponent().getClassName());
        assertEquals(6, ((SchedulingResult) moment.getSerializableExtra("scheduling_result")).getHour());

        // The faked result sets 21:05 with no offset and astro mode off; saving writes it into the
        // existing timer.
        shadowOf(screen).receiveResult(moment, Activity.RESULT_OK,
                new Intent().putExtra("scheduling_result", new SchedulingResult(21, 5, 0, AstroMode.DISABLED)));
        settle();
        save(screen);

        ScheduleTime saved = timers(uid).get(0).getScheduleTimes().get(0);
        assertEquals(21, saved.getHour());
        assertEquals(5, saved.getMinute());
    }

    @Test
    public void aDeletedTimerIsGone() throws Exception {
        String uid = deviceWithTimer(6, 45, Weekday.MONDAY);
        Activity screen = timer(uid, TimerMode.Update, 0, 0);
        // Delete asks for confirmation in TimerDialogFragment, and its recurring_delete button
        // confirms.
        shadowOf(screen).clickMenuItem(id("action_delete"));
        settle();
        dialog(screen, "TimerDialogFragment").findViewById(id("recurring_delete")).performClick();
        settle();

        // The group stays in the list with no times in it, so get(0) still succeeds.
        assertTrue(timers(uid).get(0).getScheduleTimes().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClashingTimerShowsTheDuplicateDialog() throws Exception {
        // the new timer starts as the scheduler's default: 12:00, Monday to Friday
        String uid = deviceWithTimer(12, 0, Weekday.WEDNESDAY);
        // Saving the default 12:00 Mon–Fri timer clashes with the Wednesday 12:00 one: nothing is
        // added, another activity is started for the duplicate dialog, and the screen stays open.
        Activity screen = timer(uid, TimerMode.Create, 0, 0);
        save(screen);

        assertEquals(1, timers(uid).size());
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the duplicate timer dialog opens", dialog);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFixedTimeIsChosenInTheTimePicker() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.TIMER);
        // With astro mode off the time section shows and the astro section is hidden.
        Activity screen = scheduling(uid, new SchedulingResult(7, 30, 0, AstroMode.DISABLED));
        assertEquals(View.VISIBLE, view(screen, "timer_section_time").getVisibility());
        assertEquals(View.GONE, view(screen, "timer_section_astro").getVisibility());

        view(screen, "list_view_time").performClick();
        settle();
        // ShadowDialog returns the last dialog shown, the time picker the row opened; updateTime
        // and its positive button take the place of the user's choice.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirm puts the chosen moment into the result intent under scheduling_result.
        shadowOf(screen).clickMenuItem(id("action_confirm"));
        settle();

        SchedulingResult chosen = (SchedulingResult) shadowOf(screen).getResultIntent().getSerializableExtra("scheduling_result");
        assertEquals(21, chosen.getHour());
        assertEquals(5, chosen.getMinute());
        assertEquals(AstroMode.DISABLED, chosen.getAstroMode());
    }

    @Test
    public void aSunriseTimerIsChosenWithALocation() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.TIMER);
        place(uid, 52.52f, 13.40f);
        Application app = RuntimeEnvironment.getApplication();
        // Permissions granted and location on, so the screen can look the city up instead of
        // showing the location error covered by the next test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The activity is only created here, which gives it a presenter whose geocoder can be
        // stubbed; start, postCreate, resume and visible follow once that is done.
        ActivityController<TimerSchedulingActivity> controller = Robolectric.buildActivity(TimerSchedulingActivity.class,
                new Intent(app, TimerSchedulingActivity.class).putExtra("uid", uid)
                        .putExtra("scheduling_result", new SchedulingResult(12, 0, 30, AstroMode.SUNRISE))).create();
        // the phone's geocoder (the one the screen's location service asks) names the city there
        Field service = AstroTimerPresenter.class.getDeclaredField("locationService");
        // locationService is private, so reflection reaches it to get the geocoder the screen will
        // ask.
        service.setAccessible(true);
        Address berlin = new Address(Locale.GERMANY);
        berlin.setLocality("Berlin");
        android.location.Geocoder geocoder = ((LocationProvider) service.get(controller.get().getPresenter())).getGeocoder();
        shadowOf(geocoder).setFromLocation(Arrays.asList(berlin));
        Activity screen = controller.start().postCreate(null).resume().visible().get();
        settle();

        assertEquals(View.VISIBLE, view(screen, "timer_section_astro").getVisibility());
        de.priverex.upb.util.ListItemView city = view(screen, "list_view_city");
        // The city row's subtitle shows the locality of the first address the geocoder returns.
        assertEquals("Berlin", city.getSubtitle());
        // the refresh in the city row's menu looks the city up again
        Address hamburg = new Address(Locale.GERMANY);
        hamburg.setLocality("Hamburg");
        shadowOf(geocoder).setFromLocation(Arrays.asList(hamburg));
        // The row is laid out so its menu children exist; the menu's child 0 is then clicked.
        layout(city);
        ((ViewGroup) city.findViewById(id("list_item_view_menu"))).getChildAt(0).performClick();
        settle();
        assertEquals("Hamburg", city.getSubtitle());
        // the offset picker moves from 30 minutes after to 15 minutes before sunrise (five minutes a step)
        view(screen, "list_view_offset").performClick();
        settle();
        View offset = dialog(screen, "OffsetPickerDialogFragment");
        NumberPicker picker = offset.findViewById(id("offset_dialog_picker"));
        // Picker values are five-minute steps: going from 30 down to 21 is nine steps, or 45
        // minutes, which takes the offset from +30 to −15. setValue doesn't notify the listener,
        // so the listener is called with old value 30 and new value 21.
        picker.setValue(21);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 30, 21);
        offset.findViewById(id("offset_pick_button")).performClick();
        settle();
        shadowOf(screen).clickMenuItem(id("action_confirm"));
        settle();

        // Confirm returns RESULT_OK with sunrise and the offset in minutes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SchedulingResult chosen = (SchedulingResult) shadowOf(screen).getResultIntent().getSerializableExtra("scheduling_result");
        assertEquals(AstroMode.SUNRISE, chosen.getAstroMode());
        assertEquals(-15, chosen.getOffsetMinutes());
    }

    @Test
    public void withoutACityTheLocationDialogShowsAndItsRetryThePermissionOrLocationOffPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The helper runs twice with a new device each time. Since it grants permissions and turns
        // location on before each change, the second run has only location off.
        View permissionPrompt = retriedWithoutACity(() -> shadowOf(app).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
        View locationOffPrompt = retriedWithoutACity(() -> shadowOf(location).setLocationEnabled(false));
        assertEquals("de.priverex.upb.overview.view.LocationPermissionMissingView", locationOffPrompt.getClass().getName());
        // A missing permission and location being off must bring different prompt views.
        assertFalse(permissionPrompt.getClass().equals(locationOffPrompt.getClass()));
    }

    /**
     * Opens a sunset timer's moment for a placed device whose city the geocoder doesn't know: the
     * location dialog opens; after [change] its retry looks for the phone's location. The prompt shown.
     */
    private static View retriedWithoutACity(Runnable change) throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.TIMER);
        // Placed, but the geocoder is given no address, so no city is found and the location error
        // dialog is showing once the screen starts.
        place(uid, 52.52f, 13.40f);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);

        Activity screen = scheduling(uid, new SchedulingResult(12, 0, 0, AstroMode.SUNSET));
        View dialog = dialog(screen, "LocationErrorDialogFragment");
        // The change comes after the dialog is up, so only its retry sees it.
        change.run();
        dialog.findViewById(id("recurring_cancel")).performClick();
        settle();
        // The error view must hold exactly one child, the prompt for the case at hand, which is
        // returned for comparison.
        ViewGroup error = view(screen, "location_error_view");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(1, error.getChildCount());
        return error.getChildAt(0);
    }

    @Test
    public void weekdaysAreWrittenAsRanges() {
        WeekdayFormatter format = new WeekdayFormatter(
                resources.ContextFactory.createResourceContext(RuntimeEnvironment.getApplication()));
        // Three or more days in a row collapse to a range joined by an en dash.
        assertEquals("Mon–Fri", format.formatWeekdays(EnumSet.range(Weekday.MONDAY, Weekday.FRIDAY), false));
        // Days that aren't next to each other are listed, with the last one joined by and.
        assertEquals("Mon, Wed and Fri",
                format.formatWeekdays(EnumSet.of(Weekday.MONDAY, Weekday.WEDNESDAY, Weekday.FRIDAY), false));
        // Two adjacent days are joined with and rather than written as a range.
        assertEquals("Mon and Tue", format.formatWeekdays(EnumSet.of(Weekday.MONDAY, Weekday.TUESDAY), false));
        // No days give an empty string when the second argument is true.
        assertEquals("", format.formatWeekdays(EnumSet.noneOf(Weekday.class), true));
    }
}
