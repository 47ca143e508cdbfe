/*
 * One class stands behind several callback interfaces, and the arity passed to the constructor
 * chooses which branch each switch-based method runs. parseSettings turns a settings JSONObject
 * into a c_2 built from an expiry time and app, session and feature parts. The two-argument call
 * compares or increments boxed values, get returns a value picked by arity, and the varargs call
 * checks argument counts. f shortens stack traces that contain repeated runs of frames. arity is
 * the only field and it is final, so an instance keeps one role for its whole life.
 */
package transport.queue;

import androidx.emoji2.text.r_2;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import V0.B_2;

import q4.p_2;

import v3.O1_2;
import v3.S1_2;
import v3.Y1;

import x0.j_2;

import x1.a_2;
import x1.b_2;
import x1.c_2;

public class DispatchTask implements
    KeyValueSource,
    p_2,
    J3.a_2,
    O1_2,
    q4.b_2,
    q4.h_2,
    z1.a_2 {

    /**
     * Selects the branch in parseSettings, the two-argument call, get and the varargs call; any
     * value with no matching case takes that switch's default.
     */
    public final int arity;

    public DispatchTask(final int arity) {
        super();
        this.arity = arity;
    }

    /**
     * Does nothing, so calling it any number of times has no effect.
     */
    @Override
    public void open() {}

    @Override
    public String name() {
        return null;
    }

    /**
     * optInt and optBoolean fall back to their defaults when a key is absent, while getJSONObject
     * and getString throw JSONException, so a missing required object or string aborts the whole
     * parse before any c_2 is built.
     */
    public c_2 parseSettings(
            final r_2 clock,
            final JSONObject json)
            throws JSONException {
        // Arity 9 reads a layout whose app object carries status and three URLs and whose session
        // object is read; every other arity needs fabric and app objects and uses a fixed session
        // limit of 8.
        switch (arity) {
            case 9: {
                final int settingsVersion = json.optInt("settings_version", 0);
                final int cacheDuration = json.optInt("cache_duration", 3600);

                // Get the app settings section
                final JSONObject app = json.getJSONObject("app");
                final String status = app.getString("status");
                final String url = app.getString("url");
                final String reportsUrl = app.getString("reports_url");
                final String ndkReportsUrl = app.getString("ndk_reports_url");
                final boolean updateRequired = app.optBoolean("update_required", false);

                final a_2 app_ = new a_2();

                // Get the session settings section
                final JSONObject session = json.getJSONObject("session");
                // Defaults to 8 when absent, the same value the other layout always uses.
                final int maxCustomExceptionEvents = session.optInt("max_custom_exception_events", 8);

                // Build the session specific settings
                final B_2 session_ = new B_2(maxCustomExceptionEvents);

                // Get the features section
                final JSONObject features = json.getJSONObject("features");
                // Defaults to true, so a features object without this key still gives b_2 built
                // with true.
                final boolean collectReports = features.optBoolean("collect_reports", true);

                // Build the feature specific settings
                final b_2 features_ = new b_2(collectReports);

                // Use the server's expiry date if we can get that, otherwise
                // calculate it
                final long expiresAtSecs;
                // A server-supplied expires_at is used exactly as sent; otherwise the default
                // cache_duration of 3600 becomes 3,600,000 ms after System.currentTimeMillis(),
                // and the 1000L keeps the product in long arithmetic.
                if (json.has("expires_at")) {
                    expiresAtSecs = json.optLong("expires_at");
                } else {
                    // x1000 is for millisecs
                    expiresAtSecs = (cacheDuration * 1000L)
                            + System.currentTimeMillis();
                }

                return new c_2(
                        expiresAtSecs,
                        app_,
                        session_,
                        features_);
            }
            default: {
                final int settingsVersion = json.optInt("settings_version", 0);
                final int cacheDuration = json.optInt("cache_duration", 3600);

                // Get the app settings section
                final JSONObject fabric = json.getJSONObject("fabric");
                final JSONObject app = json.getJSONObject("app");

                // Only the exact status "new" makes trialActive true; any other value, including a
                // different case, leaves it false.
                final boolean trialActive =
                        "new".equals(app.getString("status"));
                final String bundleId = fabric.getString("bundle_id");
                final String orgId = fabric.getString("org_id");
                if (!trialActive) {
                    final Locale locale = Locale.US;
                }
                final Locale locale = Locale.US;

                final boolean updateRequired = app.optBoolean("update_required", false);
                final int reportUploadVariant = app.optInt("report_upload_variant", 0);
                final int nativeReportUploadVariant = app.optInt("native_report_upload_variant", 0);

                final a_2 app_ = new a_2();

                // Build the session specific settings
                final B_2 session_ = new B_2(8);

                // Get the features section
                final JSONObject features = json.getJSONObject("features");
                final boolean collectReports = features.optBoolean("collect_reports", true);

                // Build the feature specific settings
                final b_2 features_ = new b_2(collectReports);

                // Use the server's expiry date if we can get that, otherwise
                // calculate it
                final long expiresAtSecs;
                // Same expiry rule as the arity 9 branch: expires_at if present, else now plus
                // cache_duration converted to milliseconds.
                if (json.has("expires_at")) {
                    expiresAtSecs = json.optLong("expires_at");
                } else {
                    // x1000 is for millisecs
                    expiresAtSecs = (cacheDuration * 1000L)
                            + System.currentTimeMillis();
                }

                return new c_2(
                        expiresAtSecs,
                        app_,
                        session_,
                        features_);
            }
        }
    }
    @Override
    public Object call(
            final Object value,
            final Object increment) {
        // Arity 12 returns a null-safe equality result as a Boolean; arity 13 and the default
        // ignore increment and return value plus one as an Integer or a Long.
        switch (arity) {
            case 12: {
                // Identity is tested first, so two nulls give true, and a null value with a
                // non-null increment gives false without calling equals.
                return (value == increment
                        || (((value != null)
                        && (value.equals(increment)))));
            }
            case 13: {
                // A null value throws NullPointerException on unboxing, and a non-Integer throws
                // ClassCastException; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                return (Integer) value + 1;
            }
            default: {
                // The same holds for Long: a null value throws, and Long.MAX_VALUE wraps to
                // Long.MIN_VALUE.
                return (Long) value + 1L;
            }
        }
    }

    public Bundle createBundle()
    {
        return null;
    }

    // Collapses repeated runs of frames, copying a run again only while fewer than ten repeats were kept
    @Override
    public StackTraceElement[] f(final StackTraceElement[] stackTrace)
    {
        // Maps each frame to the index where it was last seen; seeing it again at i gives a
        // candidate run length of i minus that index.
        final HashMap<StackTraceElement, Integer> frameIndices = new HashMap<>();
        // Sized to the input, since each input frame is written at most once.
        final StackTraceElement[] result = new StackTraceElement[stackTrace.length];
        int pos = 0;
        int repeatCount = 1;

        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement frame = stackTrace[i];
            Integer firstFrameIndex = frameIndices.get(frame);

            if (firstFrameIndex != null) {
                int pathLength = i - firstFrameIndex;
                // The whole candidate run must fit before the end of the trace so the comparison
                // below never indexes past it.
                if (i + pathLength <= stackTrace.length) {
                    boolean pathMatched = true;
                    // Compares the earlier run frame by frame with the frames starting at i; the
                    // first pair always matches, since the frame at i is the key that was found.
                    for (int j = 0; j < pathLength; j++) {
                        if (!stackTrace[firstFrameIndex + j].equals(stackTrace[i + j])) {
                            pathMatched = false;
                            break;
                        }
                    }
                    if (pathMatched) {
                        int repeatedPathLength = i - firstFrameIndex;
                        // repeatCount starts at 1 for the first copy, so nine repeats are copied
                        // and later ones dropped: a two-frame run AB repeated twelve times, 24
                        // frames in all, comes out as 20 frames.
                        if (repeatCount < 10) {
                            System.arraycopy(stackTrace, i, result, pos, repeatedPathLength);
                            pos += repeatedPathLength;
                            repeatCount++;
                        }
                        // Moves the frame's index to the start of this run so the next repeat is
                        // measured from here.
                        frameIndices.put(frame, i);
                        i += repeatedPathLength - 1; // the loop's i++ moves past the repeated run
                        continue;
                    }
                }
            }

            result[pos++] = stackTrace[i];
            // Any frame written singly, including one whose candidate run failed to match, resets
            // the repeat count.
            repeatCount = 1;
            frameIndices.put(frame, i);
        }
        final StackTraceElement[] ret = new StackTraceElement[pos];
        System.arraycopy(result, 0, ret, 0, pos);

        // Returns the input array itself when nothing was dropped and a trimmed copy otherwise; an
        // empty trace returns the same empty array.
        return pos < stackTrace.length ? ret : stackTrace;
    }

    @Override
    public Object get() {
        // Arities 6 and 19 and the default build a new object on every call, arity 6 with its own
        // new single-thread executor; 15, 16 and 17 return fixed values.
        switch (arity) {
            case 6: {
                return new F0.h_2(
                        Executors.newSingleThreadExecutor());
            }
            case 15: {
                return "com.google.android.datatransport.events";
            }
            case 16: {
                // reads the static list so that j_2 is initialised
                List list = j_2.c;
                // Returns the boxed Integer 4 whatever the list holds.
                return 4;
            }
            case 17: {
                return x0.a_2.f;
            }
            case 19: {
                return new z0.b_2(1);
            }
            default: {
                return new z0.b_2(0);
            }
        }
    }

    @Override
    public Object call(
            final Object... args) {
        // Each branch only checks the argument count for its arity: 1 needs 9, 2 needs 5, 3 needs
        // 6, 4 needs 7 and any other needs 8; a wrong count throws IllegalArgumentException.
        switch (arity) {
            case 1: {
                final Object t1;
                final Object t2;
                final Object t3;
                final Object t4;
                final Object t5;
                final Object t6;
                final Object t7;
                final Object t8;
                final Object t9;
                if (args.length != 9) {
                    throw new IllegalArgumentException("Func9 expecting 9 arguments.");
                }
                t1 = args[0];
                t2 = args[1];
                t3 = args[2];
                t4 = args[3];
                t5 = args[4];
                t6 = args[5];
                t7 = args[6];
                t8 = args[7];
                t9 = args[8];
                throw null;
            }
            case 2: {
                final Object t1;
                final Object t2;
                final Object t3;
                final Object t4;
                final Object t5;
                if (args.length != 5) {
                    throw new IllegalArgumentException("Func5 expecting 5 arguments.");
                }
                t1 = args[0];
                t2 = args[1];
                t3 = args[2];
                t4 = args[3];
                t5 = args[4];
                throw null;
            }
            case 3: {
                final Object t1;
                final Object t2;
                final Object t3;
                final Object t4;
                final Object t5;
                final Object t6;
                if (args.length != 6) {
                    throw new IllegalArgumentException("Func6 expecting 6 arguments.");
                }
                t1 = args[0];
                t2 = args[1];
                t3 = args[2];
                t4 = args[3];
                t5 = args[4];
                t6 = args[5];
                throw null;
            }
            case 4: {
                final Object t1;
                final Object t2;
                final Object t3;
                final Object t4;
                final Object t5;
                final Object t6;
                final Object t7;
                if (args.length != 7) {
                    throw new IllegalArgumentException("Func7 expecting 7 arguments.");
                }
                t1 = args[0];
                t2 = args[1];
                t3 = args[2];
                t4 = args[3];
                t5 = args[4];
                t6 = args[5];
                t7 = args[6];
                throw null;
            }
            default: {
                final Object t1;
                final Object t2;
                final Object t3;
                final Object t4;
                final Object t5;
                final Object t6;
                final Object t7;
                final Object t8;
                if (args.length != 8) {
                    throw new IllegalArgumentException("Func8 expecting 8 arguments.");
                }
                t1 = args[0];
                t2 = args[1];
                t3 = args[2];
                t4 = args[3];
                t5 = args[4];
                t6 = args[5];
                t7 = args[6];
                t8 = args[7];
                throw null;
            }
        }
    }

    @Override
    public S1_2 call() {
        // Ignores arity and returns a new Y1 built with 16 on each call.
        return new Y1(16);
    }
    @Override
    public void call(final Object throwable) {
        // Throws a new p4.f built from the argument, so this method never returns normally; a
        // non-Throwable argument fails the cast with ClassCastException first.
        throw new p4.f(
                (Throwable) throwable);
    }
}
