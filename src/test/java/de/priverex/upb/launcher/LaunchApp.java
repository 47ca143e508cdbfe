package de.priverex.upb.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside of Surefire:
 *   mvn -q test-compile exec:exec@launch                  (forked JVM, recommended)
 *   java -cp "$(cat target/test-classpath.txt)" de.example.app.launcher.LaunchApp
 */
public final class LaunchApp {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = new JUnitCore().run(AppLauncherRun.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("[launcher] " + (r.wasSuccessful() ? "ok" : "FAILED"));
        if (!Boolean.getBoolean("launcher.noExit")) {
            System.exit(r.wasSuccessful() ? 0 : 1);
        }
    }
}
