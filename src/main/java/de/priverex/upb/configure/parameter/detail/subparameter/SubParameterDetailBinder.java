/*
 * Binds a state object, delivered as an IntReceiver, to the sub-parameter detail screen by the
 * index fixed at construction. Index 0 expects a TitleState and copies its title into the action
 * bar. Any other index expects a ParameterListState and pushes its items and listeners into the
 * activity's parameter adapter. A widget of the wrong type throws IllegalStateException naming the
 * key and the widget.
 */
package de.priverex.upb.configure.parameter.detail.subparameter;

import app.parameters.adapter.ParameterGroupAdapter;
import binding.Binding;
import java.util.List;
import app.prefs.ParameterListState;
import app.prefs.TitleState;
import app.widget.IntReceiver;

public final class SubParameterDetailBinder implements Binding {
    /**
     * 0 selects the title branch; every other value, negatives included, selects the
     * parameter-list branch.
     */
    public final int index;
    public final Object key;
    public final SubParameterDetailActivity activity;


    @Override
    public final void bind(IntReceiver widget) {
        switch (this.index) {
            case 0:
                if (widget instanceof TitleState) {
                    String str = ((TitleState) widget).getTitle();
                    // A null title or a missing action bar leaves the current title as it is
                    // instead of failing.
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
                if (widget instanceof ParameterListState) {
                    ParameterListState parameterListState = (ParameterListState) widget;
                    // Reads the activity's parameterAdapter field directly, so the adapter must
                    // already exist when a non-zero index binds.
                    ParameterGroupAdapter parameterGroupAdapter = this.activity.parameterAdapter;
                    parameterGroupAdapter.swap((List) parameterListState.getItems());
                    parameterGroupAdapter.setClickListener(parameterListState.getOnClick());
                    parameterGroupAdapter.setChangeListener(parameterListState.getOnLongClick());
                    break;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Internal error, triggered binding for the wrong binding adapter. key: ");
                    sb.append(this.key);
                    sb.append(", widget: ");
                    sb.append(widget);
                    throw new IllegalStateException(sb.toString());
                }
        }
    }

    /**
     * The key only feeds the error message; it plays no part in choosing a branch.
     */
    public SubParameterDetailBinder(Integer key, SubParameterDetailActivity subParameterDetailActivity, int i) {
        this.index = i;
        this.key = key;
        this.activity = subParameterDetailActivity;
    }
}
