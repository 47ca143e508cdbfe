/*
 * Hosts the PIN screen: builds a PinPresenter from the PIN mode and device id in the intent, and
 * implements PinView so the presenter can end the screen. Back press and toolbar navigation both
 * go through presenter.sendToView to cancel. Each exit sets its own result: RESULT_OK,
 * RESULT_CANCELED, or RESULT_CANCELED with CONTINUE_WITHOUT_CONFIG set to true.
 */
package de.priverex.upb.configure.pin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

import app.prefs.ViewUtils
import app.prefs.TitleState
import de.priverex.upb.R
import injection.appDi
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import mvp.PresenterActivity

class PinActivity : PresenterActivity<PinPresenter, PinView>(),
		PinView {

	companion object {
		/**
		 * Extra key the caller reads to tell a plain cancel from continuing without configuration.
		 */
		const val CONTINUE_WITHOUT_CONFIG = "continue_without_config"

		@JvmStatic
		fun findToolbar(activity: PinActivity): Toolbar = activity.toolbar

		@JvmStatic
		fun findPinText(activity: PinActivity): EditText = activity.pinText

		@JvmStatic
		fun handleNavigationClick(activity: PinActivity, view: View) =
			activity.presenter.sendToView { view -> view.cancel() }
	}

	private val sdk : UpbSdk by appDi.instance()

	/**
	 * Lazy lookups, valid only after setContentView has run in onCreate.
	 */
	private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
	private val pinText by lazy { findViewById<EditText>(R.id.pin_text) }

	override fun onBackPressed() {
		presenter.sendToView { view -> view.cancel() }
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_pin)
		setSupportActionBar(toolbar)

		toolbar.setNavigationOnClickListener {
			presenter.sendToView { view -> view.cancel() }
		}

		// register the toolbar binding with the renderer
		val toolbarId = toolbar.id
		val bindings = renderer.bindings(toolbarId)
		// Casts the rendered widget to TitleState, so any other widget type under this id throws.
		bindings.add { widget -> findViewById<Toolbar>(toolbarId).title = (widget as TitleState).title }
		// the PIN field, the submit and cancel buttons, the prompt and the error line
		renderer.bindingFactories.add(ViewUtils::formBinding)
	}

	override fun cancel() {
		setResult(Activity.RESULT_CANCELED)
		finish()
	}

	override fun close() =
		finish()

	override fun continueWithResult() {
		setResult(Activity.RESULT_OK)
		finish()
	}

	override fun continueWithoutConfig() {
		val intent = Intent()
		intent.putExtra(CONTINUE_WITHOUT_CONFIG, true)
		setResult(Activity.RESULT_CANCELED, intent)
		finish()
	}

	override fun selectPinText() {
		pinText.selectAll()
	}

	override fun providePresenter(): PinPresenter {
		// Both extras are required: a missing one throws IllegalArgumentException with the given
		// message, and a wrong type fails the cast.
		val pinMode = requireNotNull(intent?.extras?.getSerializable("pin_mode")) {
			"pin mode not in intent"
		} as PinState
		val deviceUid = requireNotNull(intent?.extras?.getSerializable("device_uid")) {
			"configDevice uid not in intent"
		} as String
		return PinPresenter(pinMode, sdk, deviceUid)
	}
}
