/*
 * Tests of the three copy screens under COPY: copying another device's configuration, choosing a
 * preset or the own profile on the copy-parameters screen, and copying a timer. The source side is
 * prepared directly through the core's configuration manager (commitPreset(), timerAt645()), and
 * only the target is driven through a screen. Results are read with value() or edited(), that is
 * from the configuration being edited, not the committed one. list() lays out each RecyclerView
 * before its rows are touched, and save() presses the screen's save menu item.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.configure.ConfigureTestSupport.edited;
import static de.priverex.upb.configure.ConfigureTestSupport.failed;
import static de.priverex.upb.AppTest.id;
import static de.priverex.upb.configure.ConfigureTestSupport.ok;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.AppTest.string;
import static de.priverex.upb.AppTest.view;
import static de.priverex.upb.configure.ParameterTestSupport.parameterTab;
import static de.priverex.upb.configure.ParameterTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import de.priverex.upb.AppTest;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import net.grandcentrix.libupb.AstroMode;
import net.grandcentrix.libupb.ConfigurableDevice;
import net.grandcentrix.libupb.ConfigurationPreset;
import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.ParameterId;
import net.grandcentrix.libupb.ScheduleTime;
import net.grandcentrix.libupb.ScheduleTimeGroup;
import net.grandcentrix.libupb.SensorType;
import net.grandcentrix.libupb.TimerType;
import net.grandcentrix.libupb.Weekday;
import net.grandcentrix.upbsdk.SharedLib;
import net.grandcentrix.upbsdk.ext.ConfigurableDeviceExtKt;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Copy a configuration, apply a preset / back up and restore the own profile, copy timers,
 * from the other devices of the same type in the stand-in core.
 */
public class CopyTest extends AppTest {
    /**
     * Package prefix of the copy screens; each test appends the sub-package and class name.
     */
    private static final String COPY = "de.priverex.upb.configure.copy.";

    /** The app's start asks the SDK for the core's version, which creates the core. */
    @Before
    public void startTheCore() {
        SharedLib.INSTANCE.sdk().getVersionName();
    }

    private static String demoDevice(DeviceType type, SensorType sensor) throws Exception {
        String uid = core().getDeviceManager().addDemoDevice(type, sensor);
        settle();
        return uid;
    }

    private static int value(String uid, ParameterId id) throws Exception {
        // Reads the parameter from the edited configuration, so a saved but uncommitted change is
        // already visible.
        return ConfigurableDeviceExtKt.findParameter(edited(uid), id).getValue().getIntValue();
    }

    /** Applies a preset of the stand-in to a device and commits it, as another phone would have. */
    private static void commitPreset(String uid, int preset) throws Exception {
        // The preset is given only by its number, with two empty strings; applying it is followed
        // by a commit so that the source's values are committed.
        core().getConfigurationManager().applyPreset(uid, new ConfigurationPreset(preset, "", ""));
        core().getConfigurationManager().commit(uid, ok(), failed());
        settle();
    }

    private static RecyclerView list(Activity activity, String name) {
        RecyclerView list = view(activity, name);
        // A RecyclerView binds no rows until it has been measured and laid out; without this
        // findViewHolderForAdapterPosition would return null. The 2000-pixel height makes room for
        // every row these lists show.
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        return list;
    }

    private static void save(Activity activity) throws Exception {
        // Robolectric clicks the activity's options-menu item "device_config_save" as if from the
        // menu.
        shadowOf(activity).clickMenuItem(id("device_config_save"));
        settle();
    }

    /** The copy-parameters screen, opened by its row on the configure screen's parameter tab. */
    private static Activity copyParameters(String uid) throws Exception {
        // The row is found on the parameter tab by its "linked_devices" text and has to be both
        // shown and enabled before it is clicked.
        View row = withText(parameterTab(uid).getWindow().getDecorView(), string("linked_devices"));
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        // The click only records the intent; the screen is then started from it through start().
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(next.getComponent().getClassName(), next);
    }

    @Test
    public void copiesTheConfigurationOfAnotherDevice() throws Exception {
        String target = demoDevice(DeviceType.SWITCH, SensorType.MOTION_DETECTOR_11);
        String source = demoDevice(DeviceType.SWITCH, SensorType.MOTION_DETECTOR_11);
        // Preset 3 gives the source 100 where a fresh device has 160, so the target changing to
        // 100 proves the copy happened.
        commitPreset(source, 3);
        assertEquals(100, value(source, ParameterId.MD_PIR_SENSITIVITY_A));
        assertEquals(160, value(target, ParameterId.MD_PIR_SENSITIVITY_A));

        Activity copy = start(COPY + "config.CopyConfigActivity", new Intent().putExtra("uid", target));
        // the one other device of the type is listed and preselected
        assertEquals(1, list(copy, "copy_config_list").getAdapter().getItemCount());
        // With the only other device preselected, saving copies its value and closes the screen.
        save(copy);

        assertEquals(100, value(target, ParameterId.MD_PIR_SENSITIVITY_A));
        assertTrue(copy.isFinishing());
    }

    @Test
    public void noOtherDeviceOfTheTypeShowsTheEmptyState() throws Exception {
        String uid = demoDevice(DeviceType.BLIND, SensorType.TIMER);
        Activity copy = start(COPY + "config.CopyConfigActivity", new Intent().putExtra("uid", uid));
        assertEquals(0, list(copy, "copy_config_list").getAdapter().getItemCount());
        // With nothing to copy from, save does nothing and the screen stays open.
        save(copy);
        assertTrue(!copy.isFinishing());
    }

    @Test
    public void appliesAPresetThenBacksUpAndRestoresTheOwnProfile() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        Activity copy = copyParameters(uid);
        RecyclerView presets = list(copy, "recyclerview_copyparameters_parameters");
        // factory, standard, stairwell, office, own profile
        assertEquals(5, presets.getAdapter().getItemCount());
        // Position 2, the third preset, sets the sensitivity to 255.
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        save(copy);
        assertEquals(255, value(uid, ParameterId.MD_PIR_SENSITIVITY_A));
        // The 255 is committed before the backup, so the own profile is expected to hold it.
        core().getConfigurationManager().commit(uid, ok(), failed());
        settle();

        // back up the own profile (the SAVE action of its row, confirmed)
        copy = copyParameters(uid);
        presets = list(copy, "recyclerview_copyparameters_parameters");
        // The own-profile row at position 4 has its own save action; pressing it and confirming
        // the AlertDialog closes the screen and makes a backup available in the committed
        // configuration.
        presets.findViewHolderForAdapterPosition(4).itemView.findViewById(id("presetSaveAction")).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(copy.isFinishing());
        assertTrue(core().committedConfiguration(uid).getBackup().getBackupAvailable());

        // another preset, then the own profile brings the backed up values back
        commitPreset(uid, 3);
        assertEquals(100, value(uid, ParameterId.MD_PIR_SENSITIVITY_A));
        copy = copyParameters(uid);
        presets = list(copy, "recyclerview_copyparameters_parameters");
        presets.findViewHolderForAdapterPosition(4).itemView.performClick();
        settle();
        save(copy);
        assertEquals(255, value(uid, ParameterId.MD_PIR_SENSITIVITY_A));
    }

    @Test
    public void copiesATimerOfAnotherDevice() throws Exception {
        String target = demoDevice(DeviceType.SWITCH, SensorType.TIMER);
        String source = demoDevice(DeviceType.SWITCH, SensorType.TIMER);
        timerAt645(source);

        Activity copy = copyTheTimer(target);

        // The copied timer lands as one group whose first time is 6:45, the same as the source.
        ArrayList<ScheduleTimeGroup> timers = edited(target).getScheduler().getTimers();
        assertEquals(1, timers.size());
        assertEquals(6, timers.get(0).getScheduleTimes().get(0).getHour());
        assertEquals(45, timers.get(0).getScheduleTimes().get(0).getMinute());
        assertTrue(copy.isFinishing());
    }

    @Test
    public void exactlyOneSelectionIsSavedAndTheOwnProfileNeedsABackup() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        // A second dimmer with the same sensor gives the configuration list an entry at position
        // 0.
        demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        Activity copy = start(COPY + "parameter.CopyParameterActivity", new Intent().putExtra("uid", uid));
        RecyclerView presets = list(copy, "recyclerview_copyparameters_parameters");
        RecyclerView configs = list(copy, "recyclerview_copyparameters");
        // no backup yet: the own profile can't be chosen
        presets.findViewHolderForAdapterPosition(4).itemView.performClick();
        settle();
        save(copy);
        assertTrue(!copy.isFinishing());
        // a second tap takes the selection back
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        save(copy);
        assertTrue(!copy.isFinishing());
        // choosing a preset drops the chosen configuration: the preset is applied
        configs.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        save(copy);
        assertEquals(255, value(uid, ParameterId.MD_PIR_SENSITIVITY_A));
        assertTrue(copy.isFinishing());
    }

    @Test
    public void aTimerTheDeviceAlreadyHasShowsTheDuplicateAlert() throws Exception {
        String target = demoDevice(DeviceType.SWITCH, SensorType.TIMER);
        String source = demoDevice(DeviceType.SWITCH, SensorType.TIMER);
        timerAt645(source);
        // Both devices get the same timer, so the timer copied from the source duplicates one the
        // target already has.
        timerAt645(target);

        copyTheTimer(target);
        Intent alert = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Instead of adding a second timer, the copy starts this alert activity, and the target
        // keeps its single timer.
        assertEquals("de.priverex.upb.alertdialog.quanoBex.QuanoBexDialogActivity", alert.getComponent().getClassName());
        assertEquals(1, edited(target).getScheduler().getTimers().size());
    }

    /** A committed timer at 6:45 on Monday and Friday, as another phone would have set it. */
    private static void timerAt645(String uid) throws Exception {
        ConfigurableDevice edit = edited(uid);
        ArrayList<Weekday> days = new ArrayList<>(Arrays.asList(Weekday.MONDAY, Weekday.FRIDAY));
        // A switch-control timer at 6:45 with an empty name and astro mode disabled, built with
        // the core's default timer parameters for this device.
        ScheduleTime time = new ScheduleTime("", TimerType.SWITCH_CONTROL, false, 6, 45, true, days, false,
                AstroMode.DISABLED, 0, core().getConfigurationManager().createTimerParameters(uid));
        // The group and its single time share the same day list.
        edit.getScheduler().getTimers().add(new ScheduleTimeGroup(days, new ArrayList<>(Arrays.asList(time))));
        // update() stores the changed timers in the edited configuration and commit() then saves
        // it, both with handlers that fail the test on an error.
        core().getConfigurationManager().update(edit, ok(), failed());
        core().getConfigurationManager().commit(uid, ok(), failed());
        settle();
    }

    /** Chooses the one cloneable timer and saves. */
    private static Activity copyTheTimer(String target) throws Exception {
        Activity copy = start(COPY + "timer.CopyTimerActivity", new Intent().putExtra("uid", target));
        RecyclerView groups = list(copy, "activity_copy_timer_config_recyclerView_timerConfig");
        // In both tests that use it the list shows exactly one timer group.
        assertEquals(1, groups.getAdapter().getItemCount());
        // The times of a group sit in a RecyclerView nested in the group's row, which needs its
        // own measure and layout before its first row can be clicked.
        RecyclerView times = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(id("scheduler_list"));
        times.measure(0, 0);
        times.layout(0, 0, 360, 1000);
        times.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        save(copy);
        return copy;
    }
}
