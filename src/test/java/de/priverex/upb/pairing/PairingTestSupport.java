package de.priverex.upb.pairing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.grandcentrix.libupb.standin.InMemoryCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the pairing tests share: the stand-in core the app started, starting a screen by its class
 * name as the app does, letting the main thread and the core's thread finish, views by id name.
 */
final class PairingTestSupport {
    private PairingTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static InMemoryCore core() throws Exception {
        for (int i = 0; i < 100 && InMemoryCore.current() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return InMemoryCore.current();
    }

    static void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            core().idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static Activity start(String activity) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity);
        Intent intent = new Intent().setClassName(app(), activity);
        Activity started = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return started;
    }

    /** The next activity the app started, waiting up to 3 s for the core's answers to arrive. */
    static Intent nextStarted() throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    static String string(String name) {
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }

    static <V extends View> V view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    /** The row at position of a list, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
