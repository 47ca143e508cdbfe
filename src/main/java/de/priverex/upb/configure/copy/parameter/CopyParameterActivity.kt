/*
 * Screen with two lists for copying settings to a device, one of presets and one of devices.
 * Renderer bindings push each state's items, selected value and click callbacks into the two
 * adapters. The presenter is built from the "uid" intent extra and the injected SDK. The recycler
 * views are looked up lazily, so they need setContentView to have run first.
 */
package de.priverex.upb.configure.copy.parameter

import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import de.priverex.upb.R
import de.priverex.upb.configure.copy.BaseCopyActivity
import de.priverex.upb.configure.copy.config.view.CopyConfigAdapter
import de.priverex.upb.configure.copy.parameter.view.PresetAdapter
import app.schedule.ui.LocalizationService

import divider.DividerBuilder

import injection.appDi as appDI

import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.helper.Preset

import org.kodein.di.instance

import app.prefs.ListenerValueState
import app.prefs.ValueState

internal class CopyParameterActivity: BaseCopyActivity<CopyParameterPresenter, CopyParameterView>(), CopyParameterView {

	private val sdk by appDI.instance<UpbSdk>()
	private val localizationService by appDI.instance<LocalizationService>()

	/**
	 * Lazy, so findViewById runs on first use. Used before setContentView, it finds no view and
	 * fails on the non-null type.
	 */
	private val recyclerViewPresets: RecyclerView by lazy {
		findViewById<RecyclerView>(R.id.recyclerview_copyparameters_parameters)
	}
	/**
	 * Reads localizationService while the activity object is being constructed, so that DI lookup
	 * happens then and not in onCreate.
	 */
	private val presetsAdapter = PresetAdapter(localizationService)

	private val recyclerViewParameter: RecyclerView by lazy {
		findViewById<RecyclerView>(R.id.recyclerview_copyparameters)
	}
	private val parameterAdapter = CopyConfigAdapter()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Must run before the first use of either lazy recycler view below.
		setContentView(R.layout.activity_copy)
		constructToolbar()

		/*
		  ~~~ presets ~~~
		 */
		recyclerViewPresets.apply {
			layoutManager = LinearLayoutManager(context)
			// The cast assumes the default item animator is a SimpleItemAnimator. Turning off
			// change animations keeps the rebinds caused by selection changes from cross-fading
			// rows.
			setItemAnimator((itemAnimator as SimpleItemAnimator).apply {
				setSupportsChangeAnimations(false)
			})
			addItemDecoration(DividerBuilder(context).apply {
				showLastDivider = true
				lastCloser = true
			}.build())
			adapter = presetsAdapter
		}

		// On every state update, the list is replaced before the selection is set, so the adapter
		// finds the selected row's position in the new list.
		renderer.bind<ListenerValueState>(recyclerViewPresets) { widget ->
			presetsAdapter.swap(widget.items as List<Preset>)
			presetsAdapter.selectedItem = widget.value as Preset?
			presetsAdapter.onItemClickListener = { widget.listener?.invoke(it) }
			presetsAdapter.onPresetActionClickListener = {
				widget.listener2?.invoke(it)
			}
		}

		/*
		  ~~~ device / parameter to apply ~~~
		 */
		recyclerViewParameter.apply {
			layoutManager = LinearLayoutManager(context)
			setItemAnimator((itemAnimator as SimpleItemAnimator).apply {
				setSupportsChangeAnimations(false)
			})
			// The divider is inset at the start.
			addItemDecoration(DividerBuilder(context).apply {
				// Inset at the start, past the rows' icon.
				useStartSpace = true
				showLastDivider = true
				lastCloser = true
			}.build())
			adapter = parameterAdapter
		}

		renderer.bind<ValueState>(recyclerViewParameter) { widget ->
			parameterAdapter.swap(widget.items as List<ConfigurableDevice>)
			parameterAdapter.selectedItem = widget.value as ConfigurableDevice?
			parameterAdapter.onItemClickListener = { widget.listener?.invoke(it) }
		}
	}

	/**
	 * Throws IllegalArgumentException with this message if the "uid" extra is missing;
	 * CopyParameterIntent writes it under that key.
	 */
	override fun providePresenter(): CopyParameterPresenter =
		CopyParameterPresenter(
			requireNotNull(intent.extras?.getString("uid")) { "device uid is not in intent" },
			sdk
		)

	/**
	 * The negative button only dismisses the dialog. The positive button runs the callback and
	 * then dismisses it.
	 */
	override fun showAlertDialog(titleRes: Int, messageRes: Int, positiveCallback: () -> Unit) {
		AlertDialog.Builder(this)
			.setTitle(titleRes)
			.setMessage(messageRes)
			.setNegativeButton(android.R.string.no) { dialog, _ -> dialog.dismiss() }
			.setPositiveButton(android.R.string.yes) { dialog, _ ->
				positiveCallback()
				dialog.dismiss()
			}
			.show()
	}

	companion object {
		@JvmStatic
		fun dismissDialog(dialog: DialogInterface, which: Int) {
			dialog.dismiss()
		}

		/**
		 * Triggers the lazy lookup, so it works only after onCreate has set the content view.
		 */
		@JvmStatic
		fun recyclerViewPresetsOf(activity: CopyParameterActivity): RecyclerView = activity.recyclerViewPresets

		@JvmStatic
		fun recyclerViewParameterOf(activity: CopyParameterActivity): RecyclerView = activity.recyclerViewParameter
	}
}
