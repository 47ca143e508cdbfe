/*
 * Robolectric tests of AdditionalFunctionsActivity against the in-memory core. Setup reaches the
 * SDK and adds a demo switch with a motion detector. Each test opens the activity for that uid,
 * works its widgets, presses the done menu item and reads the parameters back from the core's
 * device. settle() follows every step so that the main looper and the core's thread have finished
 * before anything is checked.
 */
package de.priverex.upb.additionalfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import de.priverex.upb.AppTest;
import de.priverex.upb.R;
import de.priverex.upb.util.ListItemView;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.Parameter;
import net.grandcentrix.libupb.ParameterId;
import net.grandcentrix.libupb.SensorType;
import net.grandcentrix.libupb.standin.InMemoryCore;
import net.grandcentrix.upbsdk.SharedLib;
import net.grandcentrix.upbsdk.ext.DeviceExtKt;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * A sensor's additional functions (operating mode, timed action and its duration), opened as
 * the detail screen opens it, write the three parameters on done; with no selection nothing is written.
 */
public class AdditionalFunctionsTest extends AppTest {
    private InMemoryCore core;
    private String uid;

    @Before
    public void aSensorSwitch() throws Exception {
        // The SDK is reached before InMemoryCore.current() is read on the next line.
        SharedLib.INSTANCE.sdk().getVersionName();
        core = InMemoryCore.current();
        uid = core.getDeviceManager().addDemoDevice(DeviceType.SWITCH, SensorType.MOTION_DETECTOR_11);
        settle();
    }

    private Parameter parameter(ParameterId id) {
        // Each call asks the core for the device again, so a value written by done is seen.
        return DeviceExtKt.getParameterMap(core.device(uid)).get(id);
    }

    private AdditionalFunctionsActivity open() throws Exception {
        AdditionalFunctionsActivity activity = Robolectric.buildActivity(AdditionalFunctionsActivity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        settle();
        return activity;
    }

    private void done(AdditionalFunctionsActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.done_action);
        settle();
    }

    @Test
    public void writesTheOperatingModeAndTheTimedAction() throws Exception {
        AdditionalFunctionsActivity activity = open();
        RecyclerView modes = activity.findViewById(R.id.additional_functions_configuration_recycler_view);
        // A RecyclerView makes no view holders until it is measured and laid out; without these
        // two calls, findViewHolderForAdapterPosition would return null.
        modes.measure(0, 0);
        modes.layout(0, 0, 360, 2000);
        // automatic, semi-automatic, permanently on, permanently off
        assertEquals(4, modes.getAdapter().getItemCount());
        // Position 2 is the third mode, permanently on, which is why the mode parameter must read
        // 2 after done.
        modes.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        ((Switch) activity.findViewById(R.id.switch_max_value)).setChecked(true);
        settle();
        // the duration row shows the duration in hours and minutes and opens the picker (in steps of a
        // minute); one step up, confirmed
        ListItemView duration = activity.findViewById(R.id.additional_functions_duration);
        assertEquals("1 h", duration.getSubtitle());
        duration.performClick();
        settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker minutes = numberPicker(picker.getWindow().getDecorView());
        // The picker counts minutes, so the 1 h duration shows as 60.
        assertEquals(60, minutes.getValue());
        // as the wheel settles on the next value (NumberPicker.setValueInternal, notifying)
        Method settleOn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        settleOn.setAccessible(true);
        settleOn.invoke(minutes, 61, true);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("1 h 1 min", duration.getSubtitle());
        done(activity);

        assertEquals(2, parameter(ParameterId.MD_ADVANCED_FUNCTIONS_MODE).getValue().getIntValue());
        assertEquals(1, parameter(ParameterId.MD_TIMED_ACTION_MODE_ENABLE).getValue().getIntValue());
        // 61 minutes times 60 is 3660, so the duration reaches the core in seconds.
        assertEquals(3660, parameter(ParameterId.MD_TIMED_ACTION_DURATION).getValue().getIntValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoOperatingModeNothingIsWritten() throws Exception {
        // uid is replaced, so open() and the checks below use the timer-sensor device and not the
        // one from setup.
        uid = core.getDeviceManager().addDemoDevice(DeviceType.SWITCH, SensorType.TIMER);
        settle();
        // The whole parameter list as text is the baseline, so any write made by done would change
        // it.
        String before = core.device(uid).getParameters().toString();
        AdditionalFunctionsActivity activity = open();
        ((Switch) activity.findViewById(R.id.switch_max_value)).setChecked(true);
        settle();
        done(activity);

        assertEquals(before, core.device(uid).getParameters().toString());
        // When done writes nothing, the activity stays open.
        assertFalse(activity.isFinishing());
    }

    private static NumberPicker numberPicker(View view) {
        // Returns the first NumberPicker in the dialog's view tree, with parents searched before
        // their children, or null if there is none.
        return (NumberPicker) descendants(view).stream().filter(NumberPicker.class::isInstance).findFirst().orElse(null);
    }
}
