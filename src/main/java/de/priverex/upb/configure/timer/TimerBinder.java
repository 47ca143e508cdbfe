/*
 * Binds a state object, delivered as an IntReceiver, to the timer screen by the index fixed at
 * construction. Index 0 puts a TitleState title into the action bar. Any other index checks a
 * radio button chosen by a CountedActionState and wires the group to report later changes back. A
 * widget of the wrong type throws IllegalStateException naming the key and the widget.
 */
package de.priverex.upb.configure.timer;

import android.widget.RadioGroup;

import binding.Binding;
import app.prefs.CountedActionState;
import app.prefs.TitleState;
import app.widget.IntReceiver;

public final class TimerBinder implements Binding {
    /**
     * 0 selects the title branch; every other value, negatives included, selects the radio-group
     * branch.
     */
    public final int index;
    public final Object key;
    public final TimerActivity activity;


    @Override
    public final void bind(IntReceiver widget) {
        switch (this.index) {
            case 0:
                if (widget instanceof TitleState) {
                    String str = ((TitleState) widget).getTitle();
                    if (str != null) {
                        androidx.appcompat.app.ActionBar actionBar = this.activity.getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.setTitle(str);
                        }
                    }
                    break;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Internal error, triggered binding for the wrong binding adapter. key: ");
                    sb.append(this.key);
                    sb.append(", widget: ");
                    sb.append(widget);
                    throw new IllegalStateException(sb.toString());
                }
            default:
                if (widget instanceof CountedActionState) {
                    CountedActionState countedActionState = (CountedActionState) widget;
                    RadioGroup radioGroupSwitch = TimerActivity.findRadioGroupSwitch(this.activity);
                    // The listener is removed before check, so the programmatic check does not
                    // reach the previous listener and come back as a user choice.
                    radioGroupSwitch.setOnCheckedChangeListener(null);
                    // getCount is used as a view id, so it must be the id of a button in this
                    // group; -1 clears the selection.
                    radioGroupSwitch.check(countedActionState.getCount());
                    // Index 0 makes the new listener hand each later checked id to the state's
                    // action.
                    radioGroupSwitch.setOnCheckedChangeListener(new TimerRadioListener(countedActionState, 0));
                    break;
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Internal error, triggered binding for the wrong binding adapter. key: ");
                    sb2.append(this.key);
                    sb2.append(", widget: ");
                    sb2.append(widget);
                    throw new IllegalStateException(sb2.toString());
                }
        }
    }

    public TimerBinder(Integer key, TimerActivity timerActivity, int i) {
        this.index = i;
        this.key = key;
        this.activity = timerActivity;
    }
}
