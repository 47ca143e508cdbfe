/*
 * Handles item selection for one of two receivers chosen by index. Index 0 treats value as an
 * ArrayValueState and passes the selected position to its listener. Any other index treats value
 * as a ListPopupWindow and calls setListSelectionHidden with false on its list view.
 */
package de.priverex.upb.configure.timer;

import app.functional.Transformer;
import app.prefs.ArrayValueState;

import android.view.View;
import android.widget.AdapterView;

import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

import k.PopupInternalsKt;

public final class TimerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int index;
    /**
     * The cast target depends on index, so value must be an ArrayValueState for 0 and a
     * ListPopupWindow otherwise.
     */
    public final Object value;


    @Override
    public final void onItemSelected(AdapterView p1, View p2, int position, long p4) {
        switch (this.index) {
            case 0:
                Transformer listener = ((ArrayValueState) this.value).getListener();
                // With no listener the selection is dropped; the position reaches the listener
                // boxed as an Integer.
                if (listener != null) {
                    listener.invoke(Integer.valueOf(position));
                    return;
                }
                return;
            default:
                // Other indexes expect the popup window (ListPopupWindow). Position -1 and a null list are
                // both ignored.
                if (position != -1) {
                    ListView listView = ((ListPopupWindow) this.value).getListView();
                    if (listView != null) {
                        PopupInternalsKt.setListSelectionHidden(listView, false);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView p1) {
        // Neither variant reacts to an empty selection.
    }

    private final void onSpinnerIdle(AdapterView p1) {
    }

    private final void onSpinnerReset(AdapterView p1) {
    }

    /**
     * Value is taken as Object, so a mismatch with the index shows up only as a ClassCastException
     * when a selection arrives.
     */
    public TimerItemSelectedListener(int i, Object obj) {
        this.index = i;
        this.value = obj;
    }
}
