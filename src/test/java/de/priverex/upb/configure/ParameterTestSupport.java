package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.AppTest.descendants;
import static de.priverex.upb.configure.ConfigureTestSupport.edited;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.AppTest.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.Parameter;
import net.grandcentrix.libupb.ParameterId;
import net.grandcentrix.libupb.SensorType;
import net.grandcentrix.upbsdk.ext.ConfigurableDeviceExtKt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the parameter screens' tests share: a demo device of a given sensor type, a parameter's
 * value as the core keeps it, the parameter tab and the screen a tap on a parameter opens, the
 * parameter dialog the app opens for a parameter, and finding a row of a list by its text.
 */
final class ParameterTestSupport {
    private ParameterTestSupport() {
    }

    static String demoDevice(DeviceType type, SensorType sensor) throws Exception {
        String uid = core().getDeviceManager().addDemoDevice(type, sensor);
        settle();
        return uid;
    }

    static Parameter parameter(String uid, ParameterId id) throws Exception {
        return ConfigurableDeviceExtKt.findParameter(edited(uid), id);
    }

    static int value(String uid, ParameterId id) throws Exception {
        return parameter(uid, id).getValue().getIntValue();
    }

    /** Shows the dialog the app opens for the parameter (ParameterDialogs.newEditValueDialog). */
    static DialogFragment openDialog(String uid, ParameterId id) throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        controller.get().setTheme(app.getResources().getIdentifier("AppTheme", "style", app.getPackageName()));
        AppCompatActivity host = controller.setup().get();
        DialogFragment dialog = (DialogFragment) Class.forName("app.parameters.dialog.ParameterDialogs")
                .getMethod("newEditValueDialog", String.class, Parameter.class)
                .invoke(null, uid, parameter(uid, id));
        dialog.show(host.getSupportFragmentManager(), "parameter");
        settle();
        return dialog;
    }

    /** The parameter tab of the configure screen, as the device's configure screen opens it. */
    static Activity parameterTab(String uid) throws Exception {
        Activity screen = start("de.priverex.upb.configure.ConfigureActivity", new Intent().putExtra("uid", uid)
                .putExtra("initial_config", false).putExtra("is_connecting_ongoing", false));
        ViewPager pager = view(screen, "view_pager");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        return screen;
    }

    /** The parameter's row on the tab, scrolled into the list. */
    static View parameterRow(Activity tab, String label) throws Exception {
        RecyclerView list = view(tab, "parameter_list");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            if (withText(list, label) != null) return row(list, label);
        }
        throw new AssertionError("the parameter tab shows no " + label);
    }

    /** Taps the parameter on the tab and starts the screen the app asked for, with its extras. */
    static Activity openFromTab(String uid, String label) throws Exception {
        parameterRow(parameterTab(uid), label).performClick();
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError(label + " opened no screen");
        return start(next.getComponent().getClassName(), next);
    }

    /** The first view under root showing exactly this text (rows are found by their label). */
    static View withText(View root, String text) {
        return descendants(root).stream()
                .filter(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                .findFirst().orElse(null);
    }

    /** The list row (the child of a RecyclerView) that shows this text. */
    static View row(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
