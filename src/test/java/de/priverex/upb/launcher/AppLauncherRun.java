/*
 * Drives one simulated app start from a single JUnit method. It picks the start intent, builds
 * that activity through Robolectric's full lifecycle, then drains the main looper and the record
 * of started activities again and again, so each screen the app hands over to becomes the current
 * one. Clicks named by system property go to whichever activity is current, and each click is
 * followed by the same drain, so a click that opens a new screen moves on to it. Only the final
 * screen, plus a dialog still showing, is printed and captured.
 */
package de.priverex.upb.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * Not a test (its name matches none of Surefire's patterns): the Robolectric "device" that
 * LaunchApp starts. Robolectric creates the App and the manifest's providers; this starts the
 * LAUNCHER activity (or -Dapp.activity=...), lets its background start finish, starts each activity
 * the app starts as Android would, prints the visible texts and writes a screenshot
 * (-Dapp.screenshot=..., default target/screenshots/launch.png). -Dapp.click=<id name>[,<id name>...]
 * clicks views of the screen shown, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncherRun {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[launcher] application: " + app.getClass().getName());
        // Done before any activity is built, so the providers the manifest declares are registered
        // when the first screen's lifecycle runs.
        Host.installProviders(app);
        Intent intent;
        String name = System.getProperty("app.activity");
        if (name == null || name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // If several activities carry the LAUNCHER category, only the first one in the
            // returned list is started.
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            if (found.isEmpty()) {
                throw new IllegalStateException("no LAUNCHER activity in the manifest");
            }
            // setClassName gives the intent an explicit component, which start() needs because it
            // loads the class named by getComponent().
            intent.setClassName(app, found.get(0).activityInfo.name);
        } else {
            // The property must hold a fully qualified class name; an unknown name fails in
            // Class.forName inside start().
            intent = new Intent().setClassName(app, name);
        }
        // follow() returns the last activity the chain reached; only that one receives the clicks
        // and is captured, while earlier ones stay created but are not used again.
        Activity activity = follow(start(intent));
        String clicks = System.getProperty("app.click");
        if (clicks != null && !clicks.isEmpty()) {
            for (String click : clicks.split(",")) {
                // Names are looked up as id resources of the app package; getIdentifier returns 0
                // for a name it does not know.
                int id = activity.getResources().getIdentifier(click.trim(), "id", activity.getPackageName());
                System.out.println("[launcher] click " + click);
                activity.findViewById(id).performClick();
                // A click may start another screen, so the chain is followed again and later
                // clicks go to the activity it ended on. Example: -Dapp.click=a,b clicks a,
                // follows any started screens, then looks b up in the resulting activity.
                activity = follow(activity);
            }
        }
        View root = activity.getWindow().getDecorView();
        for (String t : Screens.visibleTexts(root)) {
            System.out.println("[launcher] text: " + t);
        }
        // capture() idles the main looper itself before drawing, so main-thread work still queued
        // is done first.
        android.graphics.Bitmap shot = Screens.capture(root);
        // ShadowDialog keeps the most recently created dialog; it is drawn only while still
        // showing, so a dismissed one is ignored.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            for (String t : Screens.visibleTexts(decor)) {
                System.out.println("[launcher] dialog text: " + t);
            }
            // overlay() returns a new dimmed copy, so the activity-only capture is replaced rather
            // than altered.
            shot = Screens.overlay(shot, decor);
        }
        // The default path is relative, so it resolves against the JVM's working directory; save()
        // creates missing parent folders.
        String out = System.getProperty("app.screenshot", "target/screenshots/launch.png");
        File f = Screens.save(shot, out);
        System.out.println("[launcher] screenshot: " + f + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The cast is not checked at runtime, because generic type arguments are erased.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[launcher] starting " + cls.getName());
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already laid out and showing.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the app's background work, then starts the activities it started, until none comes. */
    private static Activity follow(Activity current) throws Exception {
        // At most 20 hand-overs are followed, which bounds a chain of activities that keep
        // starting each other.
        for (int i = 0; i < 20; i++) {
            Intent next = null;
            // Each hop waits up to 30 rounds of idle plus a 100 ms sleep, about 3 s; sleeping lets
            // work on other threads finish and post to the main looper before the next idle.
            for (int wait = 0; wait < 30 && next == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(100);
                }
            }
            // An implicit intent with no component, such as a view request for a web page, ends
            // the chain, since start() could not load a class for it.
            if (next == null || next.getComponent() == null) {
                return current;
            }
            // The previous activity is neither paused nor destroyed; only the newest one is
            // returned.
            current = start(next);
        }
        return current;
    }
}
