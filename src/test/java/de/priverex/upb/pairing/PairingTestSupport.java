package de.priverex.upb.pairing;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

/** What the pairing tests share beside AppTest's: the application, a list's row laid out as on a screen. */
final class PairingTestSupport {
    private PairingTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The row at position of a list, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
