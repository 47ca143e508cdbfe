package de.priverex.upb.configure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import net.grandcentrix.libupb.CallbackSubscription;
import net.grandcentrix.libupb.ConfigurableDevice;
import net.grandcentrix.libupb.DeviceConfigurationChangedHandler;
import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.GenericErrorHandler;
import net.grandcentrix.libupb.GenericSuccessHandler;
import net.grandcentrix.libupb.SensorType;
import net.grandcentrix.libupb.standin.InMemoryCore;
import net.grandcentrix.upbsdk.SharedLib;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the configure screens' tests share: the stand-in core the app started with, a demo device in
 * it, starting a screen by its class name with the extras the app sends, and letting both the main
 * thread and the core's thread finish their work.
 */
final class ConfigureTestSupport {
    private ConfigureTestSupport() {
    }

    /**
     * The core of this test's app: the App and its InitializingProvider attach the SDK, which creates
     * its core when it first builds a stream on it.
     */
    static InMemoryCore core() {
        SharedLib.INSTANCE.sdk().rooms();
        InMemoryCore core = InMemoryCore.current();
        if (core == null) throw new IllegalStateException("the app did not start the core");
        return core;
    }

    static String demoDevice(DeviceType type) throws Exception {
        String uid = core().getDeviceManager().addDemoDevice(type, SensorType.TIMER);
        settle();
        return uid;
    }

    /** Runs the main looper (its clock too, for the app's short delays) and the core's thread until both are quiet. */
    static void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            InMemoryCore.current().idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static Activity start(String activity, Intent extras) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity);
        Intent intent = new Intent(extras).setClassName(RuntimeEnvironment.getApplication(), activity);
        Activity started = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return started;
    }

    static int id(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    static String string(String name, Object... args) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()), args);
    }

    static <V extends View> V view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    static void type(Activity activity, String field, String text) throws Exception {
        EditText edit = view(activity, field);
        edit.setText(text);
        settle();
    }

    static void click(Activity activity, String name) throws Exception {
        view(activity, name).performClick();
        settle();
    }

    /** The configuration the screens edit (the core keeps it apart from the committed one). */
    static ConfigurableDevice edited(String uid) throws Exception {
        AtomicReference<ConfigurableDevice> found = new AtomicReference<>();
        CallbackSubscription s = core().getConfigurationManager().subscribeDeviceConfiguration(uid,
                new DeviceConfigurationChangedHandler() {
                    @Override
                    public void onDeviceConfigurationChanged(ConfigurableDevice configuration) {
                        found.compareAndSet(null, configuration);
                    }
                });
        for (int i = 0; i < 50 && found.get() == null; i++) Thread.sleep(20);
        s.unsubscribe();
        return found.get();
    }

    static GenericSuccessHandler ok() {
        return new GenericSuccessHandler() {
            @Override
            public void onSuccess() {
            }
        };
    }

    static GenericErrorHandler failed() {
        return new GenericErrorHandler() {
            @Override
            public void onError(int errorCode) {
                throw new AssertionError("the core refused: " + errorCode);
            }
        };
    }
}
