/*
 * Screen for choosing or typing the sensor MAC address of one device parameter. The presenter is
 * created from the device uid and a serialized parameter in the intent. It starts in
 * SelectionState when the parameter has combo values and in CreationState otherwise. onCreate
 * wires the sensor list and registers renderer bindings for the toolbar, the save item and the
 * list. The save item writes the chosen address into the device through the SDK and closes the
 * screen. Toolbar navigation, system back and the companion handler all go to the presenter.
 */
package de.priverex.upb.configure.sensor

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import divider.DividerBuilder
import injection.appDi
import logging.Logger.d as logDebug
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.SerializableParameter
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.replaceParameter
import org.kodein.di.instance
import app.schedule.ui.registerTimerHandler
import mvp.PresenterActivity
import app.sensorlist.SensorListAdapter
import app.prefs.ViewUtils

class SensorActivity : PresenterActivity<SensorConfigurePresenter, SensorView>(), SensorView {

	private val sdk: UpbSdk by appDi.instance()

	val sensorAdapter = SensorListAdapter()

	/**
	 * Looked up lazily, so it resolves only after setContentView has inflated the layout.
	 */
	private val recyclerViewSensors: RecyclerView by lazy {
		findViewById<RecyclerView>(R.id.recyclerViewSensorConfigure)
	}

	/**
	 * Set by the save binding on each render and read by onPrepareOptionsMenu. It starts false, so
	 * the save item stays hidden until a render reports the widget as enabled.
	 */
	var saveButtonVisible = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_sensor)

		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		setSupportActionBar(toolbar)
		toolbar.setNavigationOnClickListener {
			presenter.onBackPressed()
		}

		recyclerViewSensors.apply {
			layoutManager = LinearLayoutManager(context)
			// With change animations off, an item updated in place is rebound without
			// DefaultItemAnimator's cross-fade.
			itemAnimator = DefaultItemAnimator().also {
				it.supportsChangeAnimations = false
			}
			val divider = DividerBuilder(context)
			divider.useStartSpace = true
			divider.prepare()
			addItemDecoration(divider.build())
			sensorAdapter.listener = presenter::onItemClicked
			adapter = sensorAdapter
		}

		logDebug("bind ${toolbar.javaClass.simpleName} $toolbar")
		val toolbarId = toolbar.id
		val toolbarBindings = renderer.bindingsFor(toolbarId)
		// Existing bindings for the id are only logged; the new binder is added alongside them.
		if (toolbarBindings.size > 0) {
			logDebug(" - $toolbarId already has ${toolbarBindings.size} bindings")
			logDebug(" - bindings: ${toolbarBindings.joinToString("\n")}")
		}
		toolbarBindings.add(SensorBinder(toolbarId, this, 0))

		val saveId = R.id.saveSensor
		val saveBindings = renderer.bindingsFor(saveId)
		if (saveBindings.size > 0) {
			logDebug(" - $saveId already has ${saveBindings.size} bindings")
			logDebug(" - bindings: ${saveBindings.joinToString("\n")}")
		}
		saveBindings.add { widget ->
			saveButtonVisible = widget.isEnabled
			invalidateOptionsMenu()
		}

		val sensorList = recyclerViewSensors
		logDebug("bind ${sensorList.javaClass.simpleName} $sensorList")
		val sensorListId = sensorList.id
		val sensorListBindings = renderer.bindingsFor(sensorListId)
		if (sensorListBindings.size > 0) {
			logDebug(" - $sensorListId already has ${sensorListBindings.size} bindings")
			logDebug(" - bindings: ${sensorListBindings.joinToString("\n")}")
		}
		sensorListBindings.add(SensorBinder(sensorListId, this, 1))
		// the typed MAC address, the manual entry button and the device's status text
		renderer.bindingFactories.add(ViewUtils::formBinding)
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.sensor_configuration_menu, menu)
		return true
	}

	override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
		return if (menu != null) {
			// Assumes the inflated menu contains saveSensor, since findItem's result is used
			// without a null check.
			menu.findItem(R.id.saveSensor).isVisible = saveButtonVisible

			super.onPrepareOptionsMenu(menu)
		} else {
			super.onPrepareOptionsMenu(menu)
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.saveSensor -> {
				val presenter = presenter
				val state = presenter.sensorState
				// Both state kinds carry the parameter being configured, and either one supplies
				// it for the update.
				val parameter = when (state) {
					is SelectionState -> state.parameter
					is CreationState -> state.parameter
				}
				val valueToApply = when (state) {
					is SelectionState -> {
						// With no MAC address selected, the click is consumed and nothing is saved
						// or closed.
						val selectedMacAddress = state.selectedMacAddress ?: return true
						// Only the MAC string changes; the parameter's current int value is kept.
						// For example, an int of 3 and the selection "AA:BB" give
						// ParameterValue("AA:BB", 3).
						ParameterValue(selectedMacAddress, state.parameter.value.intValue)
					}
					is CreationState ->
						ParameterValue(state.enteredMacAddress, state.parameter.value.intValue)
				}

				// If no device is loaded, or replaceParameter returns null, no update is sent, but
				// the screen still closes below.
				val configurableDevice = presenter.configurableDevice
				if (configurableDevice != null) {
					val device = configurableDevice.replaceParameter(parameter.copy(value = valueToApply))
					if (device != null) {
						presenter.sdk.updateDevice(device).registerTimerHandler()
					}
				}

				// Closing does not wait for the update to complete.
				presenter.sendToView { view -> view.finishAndReturn() }

				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun providePresenter(): SensorConfigurePresenter {
		val deviceUid = requireNotNull(intent?.extras?.getString("uid")) { "configDevice uid not in intent" }
		// Both extras are required; a missing uid or parameter throws IllegalArgumentException.
		val parameter = requireNotNull((intent?.extras?.getSerializable("parameter") as SerializableParameter?)?.toParameter()) { "parameter not in intent" }

		val presenter = SensorConfigurePresenter(deviceUid, sdk)
		presenter.comboReady = true
		presenter.sensorState = when {
			// The first combo value is preselected. A parameter without combo values starts in
			// CreationState with both texts empty.
			parameter.comboValues.isNotEmpty() -> SelectionState(parameter, parameter.comboValues.firstOrNull())
			else -> CreationState(parameter, "", "")
		}
		return presenter
	}

	override fun clearSensorList() {
		sensorAdapter.swap(emptyList())
	}

	override fun finishAndReturn() {
		finish()
	}

	/**
	 * System back goes to the presenter instead of finishing directly, the same as the toolbar's
	 * navigation button.
	 */
	override fun onBackPressed() {
		presenter.onBackPressed()
	}

	companion object {
		@JvmStatic
		fun onBackClicked(activity: SensorActivity, view: View) = activity.presenter.onBackPressed()
	}
}
