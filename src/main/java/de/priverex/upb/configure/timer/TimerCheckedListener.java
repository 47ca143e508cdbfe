/*
 * Adapts CompoundButton check changes to one of two receivers picked by index. Indexes 0 and 1
 * treat value as a SwitchState and pass the new checked flag to its listener. Any other index
 * treats value as a ChipGroup and updates its checked-chip fields. The type of value must match
 * the index, because each branch casts it.
 */
package de.priverex.upb.configure.timer;

import app.functional.Transformer;
import app.prefs.SwitchState;

import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;

public final class TimerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final Object value;


    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.index) {
            case 0:
                Transformer listener = ((SwitchState) this.value).getListener();
                // A SwitchState without a listener ignores the change.
                if (listener != null) {
                    listener.invoke(Boolean.valueOf(isChecked));
                    return;
                }
                return;
            case 1:
                Transformer listener2 = ((SwitchState) this.value).getListener();
                if (listener2 != null) {
                    listener2.invoke(Boolean.valueOf(isChecked));
                    return;
                }
                return;
            default:
                ChipGroup chipGroup = (ChipGroup) this.value;
                // Nothing at all happens while flag l is set.
                if (!chipGroup.l) {
                    // This path returns early, with k set to the button's id, before the checked
                    // and unchecked handling below.
                    if (chipGroup.getCheckedChipIds().isEmpty() && chipGroup.h) {
                        chipGroup.c(button.getId(), true);
                        chipGroup.k = button.getId();
                        return;
                    }
                    // Example: k holds 5, g is set and chip 7 turns checked, so c(5, false) runs
                    // and then a(chipGroup, 7). Had chip 5 turned unchecked instead, a receives
                    // -1.
                    int id = button.getId();
                    if (isChecked) {
                        int i = chipGroup.k;
                        if (!(i == -1 || i == id || !chipGroup.g)) {
                            chipGroup.c(i, false);
                        }
                        ChipGroup.a(chipGroup, id);
                        return;
                    } else if (chipGroup.k == id) {
                        ChipGroup.a(chipGroup, -1);
                        return;
                    } else {
                        return;
                    }
                }
                return;
        }
    }

    public TimerCheckedListener(int i, Object obj) {
        this.index = i;
        this.value = obj;
    }
}
