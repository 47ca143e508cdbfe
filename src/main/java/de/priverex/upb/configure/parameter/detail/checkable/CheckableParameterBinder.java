/*
 * Applies binding updates to a CheckableParameterDetailActivity, chosen by kind: 0 puts a
 * TitleState's title into the action bar, and any other kind syncs the activity's
 * ParameterEnumAdapter with a ValueState. The value given at construction appears only as the key
 * in the error text raised when the receiver has the wrong state type. For value updates the
 * adapter's items are replaced, a changed selection repaints just the affected rows, and the
 * adapter's listener is reset to a ParameterCallbackInvoker over the current state.
 */
package de.priverex.upb.configure.parameter.detail.checkable;

import androidx.annotation.NonNull;

import binding.Binding;
import java.util.List;
import app.configure.device.ParameterCallbackInvoker;
import app.parameters.enumadapter.ParameterEnumAdapter;
import app.prefs.TitleState;
import app.prefs.ValueState;
import app.widget.IntReceiver;

import net.grandcentrix.libupb.ParameterEnumValue;

/**
 * Binds state updates to the views of a {@link CheckableParameterDetailActivity}; {@code kind} selects which binding runs.
 */
public final class CheckableParameterBinder implements Binding {

	public final int kind;
	public final Object value;
	@NonNull
	public final CheckableParameterDetailActivity activity;


	@SuppressWarnings("SameParameterValue")
	public CheckableParameterBinder(final Integer value, @NonNull final CheckableParameterDetailActivity activity, final int kind) {
		this.kind = kind;
		this.value = value;
		this.activity = activity;
	}


	@Override
	public final void bind(@NonNull final IntReceiver receiver) {
		switch (kind) {
			case 0:
				final Object widget = receiver;
				if (widget instanceof TitleState) {
					final TitleState titleState = ((TitleState) widget);
					final String title = titleState.getTitle();
					// A null title, or an activity without a support action bar, leaves the
					// current title unchanged.
					if (title != null) {
						final androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
						if (actionBar != null) {
							actionBar.setTitle(title);
						}
					}
				} else {
					final StringBuilder __buffer = new StringBuilder();
					__buffer.append("Internal error, triggered binding for the wrong binding adapter. key: ").append(value).append(", widget: ").append(widget);
					throw new IllegalStateException(__buffer.toString());
				}
				break;
			default:
				final Object valueWidget = receiver;
				if (valueWidget instanceof ValueState) {
					final ValueState valueState = ((ValueState) valueWidget);
					final ParameterEnumAdapter adapter = activity.parameterAdapter;
					adapter.swap((List) valueState.items);
					final ParameterEnumValue newSelection = (ParameterEnumValue) valueState.getValue();
					// A null value leaves the current selection and its rows untouched.
					if (newSelection != null) {
						final ParameterEnumValue selected = adapter.selectedValue;
						if (!newSelection.equals(selected)) {
							if (selected != null) {
								// Positions are looked up after swap, so they index the new item
								// list. For example, a move from index 1 to index 3 notifies rows
								// 1 and 3 only, and only those two rows are rebound.
								final int oldItemIdx = adapter.getPosition(selected);
								final int newItemIdx = adapter.getPosition(newSelection);
								adapter.notifyItemChanged(oldItemIdx);
								adapter.notifyItemChanged(newItemIdx);
							} else {
								final int newItemIdx = adapter.getPosition(newSelection);
								adapter.notifyItemChanged(newItemIdx);
							}
							adapter.selectedValue = newSelection;
						}
					}
					// The listener is replaced on every value update, even when the selection did
					// not change, so later clicks go through the latest ValueState.
					adapter.listener = new ParameterCallbackInvoker(valueState, 2);
				} else {
					final StringBuilder __buffera = new StringBuilder();
					__buffera.append("Internal error, triggered binding for the wrong binding adapter. key: ").append(value).append(", widget: ").append(valueWidget);
					throw new IllegalStateException(__buffera.toString());
				}
				break;
		}
	}
}
