/*
 * Applies binding updates to a ConfigureActivity through one bind method, with the behaviour fixed
 * by the kind given at construction. Kind 0 sets the connection-state image from an ImageState.
 * Kind 1 copies the receiver's enabled flag into the activity and refreshes the options menu. Kind
 * 2 rebuilds the Bluetooth error area from a BluetoothState, and any other kind links the tab
 * layout to the view pager. Kinds 0 and 2 throw IllegalStateException when handed a receiver of
 * the wrong state type.
 */
package de.priverex.upb.configure;

import android.os.Build;

import androidx.annotation.NonNull;

import binding.Binding;
import app.bluetooth.BluetoothAvailability;
import app.devicelist.BluetoothSwitchView;
import app.devicelist.PermissionPromptView;
import app.prefs.BluetoothState;
import app.prefs.ImageState;
import app.widget.IntReceiver;

import de.priverex.upb.R;
import de.priverex.upb.overview.view.BluetoothPermissionMissingView;
import de.priverex.upb.overview.view.LocationPermissionMissingView;

/**
 * Binds state updates to the views of a {@link ConfigureActivity}; {@code kind} selects which binding runs.
 */
public final class ConfigureBinder implements Binding {

	public final int kind;
	@NonNull
	public final ConfigureActivity activity;


	@SuppressWarnings("SameParameterValue")
	public ConfigureBinder(@NonNull final ConfigureActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}


	@Override
	public final void bind(@NonNull final IntReceiver receiver) {
		switch (kind) {
			case 0:
				final Object widget2 = receiver;
				if (widget2 instanceof ImageState) {
					final ImageState widget = ((ImageState) widget2);
					activity.getImageConnectionState().setImageResource(widget.getImageRes());

				} else {
					final StringBuilder __buffer = new StringBuilder();
					// The message names the view id this binding targets, so the wrongly wired
					// receiver can be traced to its view.
					__buffer.append("Internal error, triggered binding for the wrong binding adapter. key: ").append(String.valueOf(R.id.image_connection_state)).append(", widget: ").append(widget2);
					throw new IllegalStateException(__buffer.toString());
				}
				break;
			case 1:
				activity.isSaveButtonEnabled = receiver.enabled;
				// Invalidating the menu makes the activity prepare it again, so the new
				// isSaveButtonEnabled value takes effect.
				activity.invalidateOptionsMenu();
				break;
			case 2:
				final Object w3 = receiver;
				if (w3 instanceof BluetoothState) {
					final BluetoothState widga = ((BluetoothState) w3);
					// Old error views are cleared first, so each update shows at most one error
					// view, and a POSSIBLE state leaves the area empty.
					activity.getBluetoothErrorState().removeAllViews();
					final BluetoothAvailability state = widga.getAvailability();
					if (state != BluetoothAvailability.POSSIBLE) {
						// cases are the ordinals of the availability states
						switch (state.ordinal()) {
							// Ordinal 1 adds LocationPermissionMissingView, 5 adds
							// BluetoothPermissionMissingView, 2 and 3 add PermissionPromptView,
							// and 4 adds BluetoothSwitchView. Reordering the BluetoothAvailability
							// constants would change which view appears.
							case 1:
								// The two permission-missing states are only accepted on API level
								// 23 or newer; on older levels they throw instead of adding a
								// view.
								if (android.os.Build.VERSION.SDK_INT < 23) {
									throw new IllegalStateException("location disabled state reached for a pre marshmallow configDevice");
								} else {
									activity.getBluetoothErrorState().addView(new LocationPermissionMissingView(activity));
								}
								break;
							case 5:
								if (android.os.Build.VERSION.SDK_INT < 23) {
									throw new IllegalStateException("bluetooth disabled state reached for a pre marshmallow configDevice");
								} else {
									activity.getBluetoothErrorState().addView(new BluetoothPermissionMissingView(activity));
								}
								break;
							case 2:
								activity.getBluetoothErrorState().addView(new PermissionPromptView(activity));
								break;
							case 4:
								activity.getBluetoothErrorState().addView(new BluetoothSwitchView(activity));
								break;
							case 3:
								activity.getBluetoothErrorState().addView(new PermissionPromptView(activity));
								break;
							// Any ordinal not matched above throws rather than leaving the error
							// area silently empty.
							default:
								throw new IllegalStateException("can't create a view for bluetooth error state");
						}
					}
				} else {
					final StringBuilder __buffera = new StringBuilder();
					__buffera.append("Internal error, triggered binding for the wrong binding adapter. key: ").append(String.valueOf(R.id.bluetooth_error_state)).append(", widget: ").append(w3);
					throw new IllegalStateException(__buffera.toString());
				}
				break;
			default:
				// Reached for every kind above 2 and for negative kinds.
				activity.getTabs().setupWithViewPager(activity.getViewPager());
				break;
		}
	}
}
