/*
 * Tests the screen that picks a timer's switching function. open builds a switch-control timer
 * around the parameters the core creates for the device and starts the screen with that timer
 * serialized in the timer extra. The screen lists the action's values as rows, marks the current
 * one with a check and, on done, returns the changed timer, which result deserializes. The timer's
 * first parameter is the action, and in these tests rows 1 to 3 (on, automatic, dimming) give
 * action values 1 to 3.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.AppTest.id;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.configure.ParameterTestSupport.demoDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import de.priverex.upb.AppTest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;

import net.grandcentrix.libupb.AstroMode;
import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.Parameter;
import net.grandcentrix.libupb.ParameterId;
import net.grandcentrix.libupb.ScheduleTime;
import net.grandcentrix.libupb.SensorType;
import net.grandcentrix.libupb.TimerType;
import net.grandcentrix.upbsdk.SharedLib;
import net.grandcentrix.upbsdk.ext.ScheduleTimeExtKt;
import net.grandcentrix.upbsdk.ext.SerializableScheduleTime;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

/**
 * A timer's switching function is chosen from its action's values (a motion-sensor dimmer:
 * off, on, automatic, dimming); the dimming row's slider sets the dimming value.
 */
public class SwitchingFunctionTest extends AppTest {

    /** The app's start asks the SDK for the core's version, which creates the core. */
    @Before
    public void startTheCore() {
        SharedLib.INSTANCE.sdk().getVersionName();
    }

    private Activity open(String uid) throws Exception {
        // The parameters come from the core for this device, so the rows match its sensor type;
        // the timer runs at 8:00 with no weekdays and astro mode off.
        ArrayList<Parameter> parameters = core().getConfigurationManager().createTimerParameters(uid);
        ScheduleTime timer = new ScheduleTime("", TimerType.SWITCH_CONTROL, false, 8, 0, true,
                new ArrayList<>(), false, AstroMode.DISABLED, 0, parameters);
        Intent extras = new Intent().putExtra("uid", uid)
                .putExtra("timer", ScheduleTimeExtKt.toSerializableScheduleTime(timer));
        return start("de.priverex.upb.configure.switching.SwitchingFunctionActivity", extras);
    }

    /**
     * position is the adapter position, so 0 is the first row; the row must already be bound, or
     * the holder lookup returns null.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(id("activity_configure_switching_function_recyclerView"));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Call only after done: the timer comes from the intent the activity set as its result.
     */
    private static ScheduleTime result(Activity activity) {
        Intent data = shadowOf(activity).getResultIntent();
        return ((SerializableScheduleTime) data.getSerializableExtra("timer")).toScheduleTime();
    }

    @Test
    public void choosingAFunctionReturnsItAsTheTimersAction() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.MOTION_DETECTOR_11);
        Activity activity = open(uid);

        // The timer's action is "on" (value 1): its row has the check, the others none.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(id("switching_function_check")).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 2).findViewById(id("switching_function_check")).getVisibility());

        // Tapping the automatic row moves the check from row 1 to row 2, so only one row shows it
        // at a time.
        row(activity, 2).performClick();
        settle();
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(id("switching_function_check")).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(id("switching_function_check")).getVisibility());

        // Done returns RESULT_OK with the timer whose action now holds 2.
        shadowOf(activity).clickMenuItem(id("menu_configure_switching_function_action_done"));
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, result(activity).getParameters().get(0).getValue().getIntValue());
    }

    @Test
    public void theDimmingSliderSetsTheDimmingValueAsAFractionOfItsMaximum() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.MOTION_DETECTOR_11);
        Activity activity = open(uid);

        // Only the dimming row (it has an associated parameter) shows its slider.
        assertEquals(View.GONE, row(activity, 0).findViewById(id("switching_function_slider_container")).getVisibility());
        SeekBar slider = row(activity, 3).findViewById(id("switching_function_slider"));
        assertEquals(View.VISIBLE, row(activity, 3).findViewById(id("switching_function_slider_container")).getVisibility());

        // setProgress alone reports the change as not coming from the user, so the listener is
        // also called with fromUser true, as a drag would; progress 20 is the 0.2 in the expected
        // value below.
        slider.setProgress(20);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 20, true);
        settle();
        // The dimming row is then chosen, so the action becomes 3 alongside the new dimming value.
        row(activity, 3).performClick();
        settle();
        shadowOf(activity).clickMenuItem(id("menu_configure_switching_function_action_done"));
        settle();

        ScheduleTime timer = result(activity);
        assertEquals(3, timer.getParameters().get(0).getValue().getIntValue());
        Parameter dimming = null;
        // The dimming value is found by its id among the timer's parameters, since these tests
        // rely on a fixed place only for the action, at index 0.
        for (Parameter p : timer.getParameters()) {
            if (p.getUid() == ParameterId.DM_ABS_DIMMING_VALUE) dimming = p;
        }
        // round(0.2 * 255) = 51
        assertEquals(51, dimming.getValue().getIntValue());
    }

    @Test
    public void upClosesWithoutAResult() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.MOTION_DETECTOR_11);
        Activity activity = open(uid);
        // A row is chosen before leaving, so the test also shows that a changed choice is dropped.
        row(activity, 0).performClick();
        settle();

        androidx.appcompat.widget.Toolbar toolbar =
                activity.findViewById(id("activity_configure_switching_function_toolbar"));
        // The up arrow is an ImageButton child of the toolbar, so every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle();
        // Up leaves the result at RESULT_CANCELED with no result intent at all.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
