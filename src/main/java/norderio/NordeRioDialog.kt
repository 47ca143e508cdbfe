/*
 * Shows the changed-actor message in a dialog fragment that cannot be cancelled, and closes its
 * host activity when the positive button is tapped. The device is rebuilt from the serialized
 * "bundle_changing_device" argument and handed to NordeRioPresenter, together with the injected
 * LocalizationService. The presenter writes the message into textViewMessage, a lateinit field
 * that is bound only in onViewCreated.
 */
package norderio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.priverex.upb.R
import app.schedule.ui.LocalizationService
import injection.appDi
import net.grandcentrix.upbsdk.ext.SerializableChangingDevice
import net.grandcentrix.thirtyinch.TiDialogFragment
import org.kodein.di.instance

class NordeRioDialog : TiDialogFragment<NordeRioPresenter, NordeRioView>(), NordeRioView {
	/**
	 * Lazy, so arguments are read on first use; requireArguments throws if the fragment has none.
	 */
	internal val changingDevice by lazy {
		(requireArguments().getSerializable("bundle_changing_device") as SerializableChangingDevice).toChangingDevice()
	}
	lateinit var textViewMessage: TextView
	lateinit var positiveButton: Button
	val localizationService: LocalizationService by appDi.instance()

	override fun providePresenter(): NordeRioPresenter =
			NordeRioPresenter(
					localizationService = localizationService,
					changingDevice = changingDevice
			)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.actor_informer_dialog, container)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		this.isCancelable = false

		positiveButton = view.findViewById(R.id.positive_button)
		textViewMessage = view.findViewById(R.id.actor_informer_message)
		// Finishing the activity, rather than only dismissing, ends the whole screen that hosts
		// this dialog.
		positiveButton.setOnClickListener { activity?.finish() }
	}
}
