/*
 * Forwards a RadioGroup check change to a CountedActionState's action, passing the checked button
 * id boxed as an Integer. Both index branches run the same steps, so the index does not change
 * behaviour.
 */
package de.priverex.upb.configure.timer;

import android.widget.RadioGroup;

import kotlin.jvm.functions.Function1;
import app.prefs.CountedActionState;

public final class TimerRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int index;
    public final CountedActionState value;


    @Override
    public final void onCheckedChanged(RadioGroup p1, int p2) {
        switch (this.index) {
            case 0:
                Function1<Object, Object> action = this.value.getAction();
                // A null action drops the change. The group argument is ignored and only the id
                // reaches the action, which is -1 when the selection was cleared.
                if (action != null) {
                    action.invoke(Integer.valueOf(p2));
                    return;
                }
                return;
            default:
                Function1<Object, Object> action2 = this.value.getAction();
                if (action2 != null) {
                    action2.invoke(Integer.valueOf(p2));
                    return;
                }
                return;
        }
    }

    public TimerRadioListener(CountedActionState countedActionState, int i) {
        this.index = i;
        this.value = countedActionState;
    }
}
