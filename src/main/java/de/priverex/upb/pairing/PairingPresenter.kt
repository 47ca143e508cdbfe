/*
 * Chooses which widget list the pairing screen shows, based on Bluetooth availability and the
 * current pairing state. Attaching the view first refreshes the Bluetooth status and then
 * subscribes to availability events for as long as the view stays attached. updateStatus turns
 * every availability value other than POSSIBLE into a BluetoothHint and asks for a render. build
 * gives a non-null status priority over viewState, so the pairing-state screens appear only while
 * Bluetooth is usable. The presenter's fields hold the selection, the subscriptions and the state
 * that later renders read.
 */
package de.priverex.upb.pairing

import action.ActionHelper
import androidx.activity.FirmwareScreenState
import app.bluetooth.BluetoothAvailability
import app.bluetooth.BluetoothHelper
import app.bluetooth.BluetoothAvailabilityChecker
import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import de.priverex.upb.detail.unknown.UnknownPlaceholderBuilder
import io.reactivex.disposables.Disposable
import net.grandcentrix.libupb.DiscoveredDeviceItem
import net.grandcentrix.upbsdk.UpbSdk
import app.prefs.RxPresenter
import app.prefs.ViewUtils
import prefs.UnpairedDeviceListWidget
import io.reactivex.Scheduler
import app.resources.ResourceContext
import app.widget.WidgetList

class PairingPresenter(
		val upbSdk: UpbSdk,
		val bluetoothHelper: BluetoothHelper,
		val computationScheduler: Scheduler
) : RxPresenter<PairingView>() {
	/**
	 * Null means Bluetooth is usable. Any non-null hint makes build ignore viewState entirely.
	 */
	var status: BluetoothHint? = null
	var selectedDevice: DiscoveredDeviceItem? = null
	var renderSubscription: Disposable? = null
	var stateSubscription: Disposable? = null
	var deviceSubscription: Disposable? = null
	/**
	 * Starts at PairingIdle. build switches on its runtime subtype only while status is null.
	 */
	var viewState: PairingState = PairingIdle
	val isFirstRun: Boolean = true
	var bindings: List<Any> = emptyList()
	var lastState = Integer.MIN_VALUE

	/**
	 * These handlers are vals, so each presenter creates them once and reuses the same instances
	 * on every render.
	 */
	val onPrimaryAction = PairingDiscoveryAction(this, 0)
	val onStateChange = PairingDiscoveryAction(this, 1)
	val onSecondaryAction = PairingDiscoveryAction(this, 2)
	val onConnected = PairingCallback(this, 7)
	val onDisconnected = PairingCallback(this, 9)

	override fun onAttachView(view: PairingView) {
		super.onAttachView(view)
		// Runs before the subscription so status and the first render reflect current availability
		// before any event arrives.
		updateStatus()
		// This cast requires the injected helper to be a BluetoothAvailabilityChecker. Any other
		// BluetoothHelper throws ClassCastException here.
		val helper = bluetoothHelper as BluetoothAvailabilityChecker
		val bluetoothStateChecker = helper.events
		// This event handler and its subscription are created anew on each attach. Disposing them
		// on detach keeps any of them from outliving the view.
		val handler = PairingCallback(this, 2)
		val subscription = bluetoothStateChecker.subscribe(handler)
		disposeIn_onDetachView(subscription)
	}

	/**
	 * Each call builds a fresh WidgetList, so no widget instance is shared between renders.
	 */
	override fun build(context: ResourceContext): List<Any> {
		val currentStatus = status
		if (currentStatus != null) {
			// This when has no else branch, so it must cover every BluetoothHint value. Adding a
			// hint needs a branch here.
			val widgets = when (currentStatus) {
				BluetoothHint.Explanation -> {
					val content = PairingContent(context, this, 0)
					val list = WidgetList()
					content.invoke(list)
					list
				}
				BluetoothHint.Pairing -> {
					val list = WidgetList()
					ActionHelper.image(list, ActionCallback(25))
					FirmwareScreenState.addPlainWidget(list, ActionCallback(26))
					ViewUtils.button(list, PairingContent(context, this, 15))
					list
				}
				BluetoothHint.Availability -> {
					val list = WidgetList()
					ViewUtils.text(list, UnknownPlaceholderBuilder(context, 3))
					ViewUtils.text(list, UnknownPlaceholderBuilder(context, 4))
					ActionHelper.image(list, ActionCallback(15))
					ViewUtils.button(list, PairingContent(context, this, 3))
					ViewUtils.button(list, PairingContent(context, this, 4))
					list
				}
				BluetoothHint.Permission -> {
					val list = WidgetList()
					ActionHelper.image(list, ActionCallback(18))
					FirmwareScreenState.addPlainWidget(list, ActionCallback(19))
					ViewUtils.button(list, PairingContent(context, this, 9))
					list
				}
			}
			return widgets
		}
		// This when is exhaustive over PairingState with no else, so a new state subtype will not
		// compile until it gets a branch.
		val widgets = when (val state = viewState) {
			is PairingIdle -> {
				val list = WidgetList()
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 7))
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 8))
				ActionHelper.image(list, ActionCallback(17))
				ViewUtils.button(list, PairingContent(context, this, 7))
				ViewUtils.button(list, PairingContent(context, this, 8))
				list
			}
			is PairingSearching -> {
				val list = WidgetList()
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 15))
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 16))
				ActionHelper.image(list, ActionCallback(10))
				FirmwareScreenState.addPlainWidget(list, ActionCallback(11))
				list
			}
			is PairingFailed -> {
				val list = WidgetList()
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 9))
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 10))
				ActionHelper.image(list, ActionCallback(21))
				ViewUtils.button(list, PairingContent(context, this, 10))
				ViewUtils.button(list, PairingContent(context, this, 11))
				list
			}
			is PairingNotFound -> {
				val list = WidgetList()
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 5))
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 6))
				ActionHelper.image(list, ActionCallback(16))
				ViewUtils.button(list, PairingContent(context, this, 5))
				ViewUtils.button(list, PairingContent(context, this, 6))
				list
			}
			is PairingConnected -> {
				val list = WidgetList()
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 1))
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 2))
				ActionHelper.image(list, ActionCallback(14))
				ViewUtils.button(list, PairingContent(context, this, 1))
				ViewUtils.button(list, PairingContent(context, this, 2))
				list
			}
			is PairingFound -> {
				val list = WidgetList()
				FirmwareScreenState.addPlainWidget(list, ActionCallback(20))
				val handler = PairingCallback(this, 3)
				val group = UnpairedDeviceListWidget()
				// The handler fills the device group before the group is added, so the list only
				// ever holds a populated group.
				handler.invoke(group)
				list.add(group)
				list
			}
			is PairingConnecting -> {
				val list = WidgetList()
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 11))
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 12))
				ActionHelper.image(list, ActionCallback(22))
				FirmwareScreenState.addPlainWidget(list, ActionCallback(23))
				list
			}
			is PairingConnectionLost -> {
				val list = WidgetList()
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 13))
				ViewUtils.text(list, UnknownPlaceholderBuilder(context, 14))
				ActionHelper.image(list, ActionCallback(24))
				ViewUtils.button(list, PairingContent(context, this, 13))
				ViewUtils.button(list, PairingContent(context, this, 14))
				list
			}
		}
		return widgets
	}

	/**
	 * Here's our bluetooth availability check switch.
	 */
	fun updateStatus() {
		// This second cast has the same requirement as the one in onAttachView.
		val availability = (bluetoothHelper as BluetoothAvailabilityChecker).checkAvailability()
		// For example, POSSIBLE gives null and the pairing-state screens render. A non-POSSIBLE
		// value with ordinal 2 gives Availability, and one with ordinal 3 falls to Explanation.
		// Reordering the enum changes this mapping.
		status = if (availability != BluetoothAvailability.POSSIBLE) {
			// the remaining availability values are mapped by their position in the enum
			when (availability.ordinal) {
				1 -> BluetoothHint.Permission
				2 -> BluetoothHint.Availability
				5 -> BluetoothHint.Pairing
				else -> BluetoothHint.Explanation
			}
		} else {
			null
		}
		// A render is requested on every call, even when status did not change.
		dispatchRender()
	}

}
