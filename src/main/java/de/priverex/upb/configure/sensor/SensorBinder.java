/*
 * Binds a state object, delivered as an IntReceiver, to the sensor selection screen by the index
 * fixed at construction. Index 0 copies a TitleState title into the action bar. Any other index
 * loads a ValueState's items into the sensor adapter and moves the selected uid to the state's
 * value, refreshing the affected rows. A widget of the wrong type throws IllegalStateException
 * naming the key and the widget.
 */
package de.priverex.upb.configure.sensor;

import binding.Binding;
import java.util.List;
import app.prefs.TitleState;
import app.prefs.ValueState;
import app.sensorlist.SensorListAdapter;
import app.widget.IntReceiver;

public final class SensorBinder implements Binding {
    /**
     * 0 selects the title branch; every other value, negatives included, selects the sensor-list
     * branch.
     */
    public final int index;
    public final Object key;
    public final SensorActivity activity;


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
                if (widget instanceof ValueState) {
                    ValueState valueState = (ValueState) widget;
                    // The list is swapped first, so the positions looked up below refer to the new
                    // items.
                    this.activity.getSensorAdapter().swap((List) valueState.getItems());
                    SensorListAdapter sensorListAdapter = this.activity.getSensorAdapter();
                    String str2 = (String) valueState.getValue();
                    // The old uid is read before it is replaced, so its row is refreshed too; null
                    // means nothing was selected.
                    String str3 = sensorListAdapter.getSelectedUid();
                    if (str3 != null) {
                        sensorListAdapter.notifyItemChanged(sensorListAdapter.getPosition(str3));
                    }
                    // Example: when the selection moves from uid A to uid B, A's row and then B's
                    // row get notifyItemChanged. When the new value is null, only the old row is
                    // refreshed and the selection is cleared.
                    sensorListAdapter.setSelectedUid(str2);
                    if (str2 != null) {
                        sensorListAdapter.notifyItemChanged(sensorListAdapter.getPosition(str2));
                        break;
                    }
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

    public SensorBinder(Integer key, SensorActivity sensorActivity, int i) {
        this.index = i;
        this.key = key;
        this.activity = sensorActivity;
    }
}
