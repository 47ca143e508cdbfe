/*
 * Tests of parameter editing. Each makes a demo device, opens an editor either from a row of the
 * parameter tab or directly with openDialog(), changes the value through the editor's views, and
 * reads the written integer back with value(). The private helpers find dialog views by id name,
 * and each click or input is followed by settle(). save() presses the dialog's positive button, so
 * a refused value leaves the same view open for the next input.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.string;
import static de.priverex.upb.configure.ParameterTestSupport.demoDevice;
import static de.priverex.upb.configure.ParameterTestSupport.openDialog;
import static de.priverex.upb.configure.ParameterTestSupport.openFromTab;
import static de.priverex.upb.configure.ParameterTestSupport.parameterRow;
import static de.priverex.upb.configure.ParameterTestSupport.parameterTab;
import static de.priverex.upb.configure.ParameterTestSupport.row;
import static de.priverex.upb.configure.ParameterTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.priverex.upb.AppTest;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.ParameterId;
import net.grandcentrix.libupb.SensorType;

import org.junit.Test;

/**
 * On the parameter tab of an actor and of a detector each kind of parameter opens its editor and
 * the new value is written to the device: an enum choice, a number or a duration within its range
 * and steps (a value outside is refused, steps stop at the bounds), a percentage typed in percent.
 */
public class ParameterEditTest extends AppTest {
    /**
     * Class name of the screen a switch's light application mode is expected to open from the tab.
     */
    private static final String CHECKABLE = "de.priverex.upb.configure.parameter.detail.checkable.CheckableParameterDetailActivity";

    @Test
    public void anEnumChoiceIsWritten() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH, SensorType.TIMER);
        Activity screen = openFromTab(uid, string("parameter_sw_light_application_mode"));
        assertEquals(CHECKABLE, screen.getClass().getName());

        row(screen.getWindow().getDecorView(), string("enum_light_mode_staircase")).performClick();
        settle();

        // The staircase option is stored as 1.
        assertEquals(1, value(uid, ParameterId.SW_LIGHT_APPLICATION_MODE));
    }

    @Test
    public void aDurationIsEditedFromTheParameterTab() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH, SensorType.MOTION_DETECTOR_22);
        FragmentActivity tab = (FragmentActivity) parameterTab(uid);
        parameterRow(tab, string("parameter_sw_timed_on_duration")).performClick();
        settle();
        // The duration editor is a DialogFragment under the tag "BaseDialogView" on the tab's
        // activity.
        DialogFragment dialog = (DialogFragment) tab.getSupportFragmentManager().findFragmentByTag("BaseDialogView");
        assertNotNull("the edit dialog opens", dialog);

        input(dialog.requireView(), "120");
        save(dialog.requireView());

        assertEquals(120, value(uid, ParameterId.SW_TIMED_ON_DURATION));

        // the detector's group opens its sub-parameters, which list its on duration
        Activity group = openFromTab(uid, string("parameter_md_group_timed_on_duration"));
        row(group.getWindow().getDecorView(), string("parameter_md_timed_on_duration"));
    }

    @Test
    public void theEnumDialogWritesTheCheckedOption() throws Exception {
        String uid = demoDevice(DeviceType.BLIND, SensorType.TIMER);
        View dialog = openDialog(uid, ParameterId.SB_OPERATION_MODE).requireView();

        ((RadioGroup) dialog.findViewById(AppTest.id("param_options"))).check(2);
        save(dialog);

        assertEquals(2, value(uid, ParameterId.SB_OPERATION_MODE));
    }

    @Test
    public void aDurationStepsWithinItsRangeAndIsWritten() throws Exception {
        // SW_TIMED_ON_DURATION: seconds, 0 to 3600 in steps of 10
        String uid = demoDevice(DeviceType.SWITCH, SensorType.TIMER);
        DialogFragment dialog = openDialog(uid, ParameterId.SW_TIMED_ON_DURATION);
        View view = dialog.requireView();
        assertTrue("the title names the unit", text(view, "details").endsWith("(s)"));

        // From 0 a plus gives 10, one step; two minuses give 0 and not -10 because stepping stops
        // at the minimum.
        click(view, "plus_button");
        assertEquals("10", text(view, "parameter_value"));
        click(view, "minus_button");
        click(view, "minus_button");
        assertEquals("steps stop at the minimum", "0", text(view, "parameter_value"));

        input(view, "3600");
        // 3600 is the maximum, so plus leaves it at 3600.
        click(view, "plus_button");
        assertEquals("steps stop at the maximum", "3600", text(view, "parameter_value"));
        save(view);

        assertEquals(3600, value(uid, ParameterId.SW_TIMED_ON_DURATION));
    }

    @Test
    public void aNumberOutsideItsRangeIsRefused() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH, SensorType.TIMER);
        DialogFragment dialog = openDialog(uid, ParameterId.SW_TIMED_ON_DURATION);
        View view = dialog.requireView();

        // 5000 is above the maximum of 3600: the field shows an error, the dialog stays added, and
        // the stored value remains 0.
        input(view, "5000");
        save(view);

        assertNotNull("the range is shown as the field's error", edit(view).getError());
        assertTrue("the dialog stays open", dialog.isAdded());
        assertEquals(0, value(uid, ParameterId.SW_TIMED_ON_DURATION));
    }

    @Test
    public void aPercentageIsTypedInPercentAndWrittenOnItsScale() throws Exception {
        // DM_MAX_SET_VALUE: a percentage, kept as 0 to 255
        String uid = demoDevice(DeviceType.DIMMER, SensorType.TIMER);
        View view = openDialog(uid, ParameterId.DM_MAX_SET_VALUE).requireView();
        // The stored 255 is shown as 100 percent.
        assertEquals("100", text(view, "parameter_value"));

        input(view, "101");
        save(view);
        // 101 percent is refused, so the stored 255 is unchanged and the dialog stays open for the
        // next input.
        assertEquals("over 100 % is refused", 255, value(uid, ParameterId.DM_MAX_SET_VALUE));

        // a step of 1 of 255 is under half a percent: plus and minus still move one point
        input(view, "50");
        // One step on the stored scale is 1/255, about 0.39 percent, so plus and minus move the
        // shown value by one whole percent instead.
        click(view, "plus_button");
        assertEquals("51", text(view, "parameter_value"));
        click(view, "minus_button");
        assertEquals("50", text(view, "parameter_value"));
        save(view);
        // 50 percent of 255 is 127.5, which is written as 128.
        assertEquals(128, value(uid, ParameterId.DM_MAX_SET_VALUE));
    }

    private static EditText edit(View dialog) {
        // The number field of the open editor, used by input() and by the error check.
        return dialog.findViewById(AppTest.id("parameter_value"));
    }

    private static void input(View dialog, String text) throws Exception {
        edit(dialog).setText(text);
        settle();
    }

    private static String text(View dialog, String name) {
        return ((TextView) dialog.findViewById(AppTest.id(name))).getText().toString();
    }

    private static void click(View dialog, String name) throws Exception {
        dialog.findViewById(AppTest.id(name)).performClick();
        settle();
    }

    private static void save(View dialog) throws Exception {
        // Every editor confirms with the same "buttonPositive" id.
        click(dialog, "buttonPositive");
    }
}
