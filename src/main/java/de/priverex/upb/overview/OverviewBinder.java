/*
 * Binds list state into the overview screen's two RoomAdapter instances. Index 0 targets the
 * favorites adapter and any other index the devices adapter, and each is reached through its
 * wrapper's wrappedAdapter field. Both branches require an ExtendedState and throw otherwise. They
 * then replace the adapter's items, selected uids, selection limit and touch and click callbacks
 * with the state's values. Only the devices branch also sets a long-click callback.
 */
package de.priverex.upb.overview;

import binding.Binding;
import app.devicelist.RoomAdapter;
import app.prefs.ExtendedState;
import app.text.TextJoiner;
import app.widget.IntReceiver;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OverviewBinder implements Binding {
    public final int index;
    public final Object key;
    public final OverviewActivity activity;

    public OverviewBinder(Integer key, OverviewActivity activity, int index) {
        this.index = index;
        this.key = key;
        this.activity = activity;
    }

    @Override
    public final void bind(IntReceiver widget) {
        switch (this.index) {
            case 0:
                if (!(widget instanceof ExtendedState)) {
                    throw new IllegalStateException(TextJoiner
                            .appendAll(new StringBuilder("Internal error, triggered binding for the wrong binding adapter. key: "),
                                    this.key, ", widget: ", widget));
                }
            {
                ExtendedState state = (ExtendedState) widget;
                // This cast assumes the wrapped adapter is a RoomAdapter; any other adapter type
                // fails with ClassCastException.
                RoomAdapter adapter = (RoomAdapter) this.activity.favoritesAdapter.wrappedAdapter;
                // The raw List casts are unchecked, so an element type mismatch only surfaces
                // later inside the adapter.
                adapter.swap((List) state.items);
                adapter.setSelectedUids((List) state.items3);
                // The state's count becomes the limit on how many items may be selected.
                adapter.maxSelected = state.count;
                adapter.onActionTouch = (Function2) state.onFirst;
                adapter.onActionDown = (Function2) state.onSecond;
                adapter.onActionUp = (Function2) state.onThird;
                // The favorites branch never assigns onDeviceLongClick, so that field keeps
                // whatever value it already held.
                adapter.onDeviceClick = (Function1) state.action;
                return;
            }
            default:
                if (!(widget instanceof ExtendedState)) {
                    throw new IllegalStateException(TextJoiner
                            .appendAll(new StringBuilder("Internal error, triggered binding for the wrong binding adapter. key: "),
                                    this.key, ", widget: ", widget));
                }
            {
                ExtendedState state = (ExtendedState) widget;
                // Same sequence as the favorites branch, but applied to the devices list's
                // adapter.
                RoomAdapter adapter = (RoomAdapter) this.activity.devicesAdapter.wrappedAdapter;
                adapter.swap((List) state.items);
                adapter.setSelectedUids((List) state.items3);
                adapter.maxSelected = state.count;
                adapter.onActionTouch = (Function2) state.onFirst;
                adapter.onActionDown = (Function2) state.onSecond;
                adapter.onActionUp = (Function2) state.onThird;
                adapter.onDeviceClick = (Function1) state.action;
                // Only the devices list receives a long-click handler.
                adapter.onDeviceLongClick = (Function1) state.secondaryAction;
            }
        }
    }
}
