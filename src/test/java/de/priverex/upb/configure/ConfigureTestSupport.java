/*
 * Static helpers shared by the configure tests. demoDevice() adds a device to the core's device
 * manager; type() and click() act on a view found by its id name and then settle. edited()
 * subscribes to the configuration manager and waits for the first configuration it delivers. ok()
 * and failed() are answer handlers to pass to the core's update and commit calls, and failed()
 * turns any error into a test failure.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.view;

import android.app.Activity;
import android.widget.EditText;

import net.grandcentrix.libupb.CallbackSubscription;
import net.grandcentrix.libupb.ConfigurableDevice;
import net.grandcentrix.libupb.DeviceConfigurationChangedHandler;
import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.GenericErrorHandler;
import net.grandcentrix.libupb.GenericSuccessHandler;
import net.grandcentrix.libupb.SensorType;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What the configure screens' tests share beside AppTest's: a demo device, typing and clicking by id
 * name, the configuration the screens edit and the core's answer handlers.
 */
final class ConfigureTestSupport {
    /**
     * Only static members; the private constructor prevents instances.
     */
    private ConfigureTestSupport() {
    }

    static String demoDevice(DeviceType type) throws Exception {
        // The sensor is always TIMER here; CopyTest has its own variant that takes the sensor as
        // an argument.
        String uid = core().getDeviceManager().addDemoDevice(type, SensorType.TIMER);
        settle();
        return uid;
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
        // The handler may run on another thread, so the result goes through an AtomicReference;
        // compareAndSet(null, …) keeps the first configuration delivered and ignores later ones.
        AtomicReference<ConfigurableDevice> found = new AtomicReference<>();
        CallbackSubscription s = core().getConfigurationManager().subscribeDeviceConfiguration(uid,
                new DeviceConfigurationChangedHandler() {
                    @Override
                    public void onDeviceConfigurationChanged(ConfigurableDevice configuration) {
                        found.compareAndSet(null, configuration);
                    }
                });
        // Polls at most 50 times, 20 ms apart, about one second in all; if nothing arrived by then
        // the method returns null. The subscription is released in either case.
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
                // A refused core call becomes an AssertionError that carries the core's error
                // code.
                throw new AssertionError("the core refused: " + errorCode);
            }
        };
    }
}
