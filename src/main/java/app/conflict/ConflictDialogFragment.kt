/*
 * Shows a device conflict as a dialog that cannot be cancelled. It reads the device name, type,
 * room and pin from its arguments and builds the subtitle from the first three. It maps its three
 * buttons to resolutions and watches the pin field. The presenter is built from the pin and then
 * reads pinText and actionNeutral from this fragment, so those fields must be bound before it
 * attaches.
 */
package app.conflict

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.bridge.DispatchFunction
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerDescriptions
import de.priverex.upb.R
import injection.appDi
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.Room
import net.grandcentrix.thirtyinch.TiDialogFragment
import org.kodein.di.instance
import textwatch.CallbackTextWatcher
import util.SafeLazy

class ConflictDialogFragment : TiDialogFragment<ConflictPinPresenter, ConflictPinView>(), ConflictPinView {
    private val localizationService: LocalizationService by appDi.instance()
    lateinit var textViewSubtitle : TextView
    lateinit var actionPositive : Button
    lateinit var actionNeutral : Button
    lateinit var actionNegative : Button
    lateinit var pinText : EditText

    /**
     * Each provider wraps a reader with a kind index (0 name, 1 type, 2 room, 3 pin); the
     * constructor only captures a method reference, so the bundle is read when value is first
     * requested, not while the fragment is being built.
     */
    private val deviceNameProvider = SafeLazy(BundleValueReader(this, 0)::get)
    private val deviceTypeProvider = SafeLazy(BundleValueReader(this, 1)::get)
    private val roomProvider = SafeLazy(BundleValueReader(this, 2)::get)
    private val pinProvider = SafeLazy(BundleValueReader(this, 3)::get)


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
            super.onCreateView(inflater, container, savedInstanceState)
            return inflater.inflate(R.layout.fragment_conflict_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and touches outside the dialog cannot close it, so only one of the three
        // buttons can end it.
        setCancelable(false)
        textViewSubtitle = view.findViewById(R.id.txt_conflict_subtitle)
        actionPositive = view.findViewById(R.id.button_positive)
        actionNeutral  = view.findViewById(R.id.button_neutral)
        actionNegative = view.findViewById(R.id.button_negative)
        pinText = view.findViewById(R.id.txt_pin)

        //subtitle formatting
        val deviceName = deviceNameProvider.value as String
        val deviceType = TimerDescriptions.getDeviceTypeName(deviceTypeProvider.value as DeviceType, requireContext())
        // A null or blank room name falls back to the localized default key, so a room named "  "
        // shows its default localized name.
        val roomName = when {
            (roomProvider.value as Room).name.isNullOrBlank() -> localizationService.localize((roomProvider.value as Room).defaultLocalizationKey)
            else -> (roomProvider.value as Room).name
        }
        textViewSubtitle.text = getString(R.string.label_subtitle_conflict, deviceName, deviceType, roomName)

        // The indexes 0, 1 and 2 become TAKE_REMOTE, TAKE_LOCAL and ABORT in
        // ResolutionClickListener.
        actionPositive.setOnClickListener(ResolutionClickListener(this, 0))
        actionNeutral.setOnClickListener(ResolutionClickListener(this, 1))
        actionNegative.setOnClickListener(ResolutionClickListener(this, 2))
        val pinInputTextWatcher = CallbackTextWatcher()
        pinInputTextWatcher.callback = DispatchFunction(14, this)
        pinText.addTextChangedListener(pinInputTextWatcher)
    }

    override fun providePresenter(): ConflictPinPresenter {
        // The pin may be null; the presenter treats null or empty as meaning that no pin is
        // expected.
        return ConflictPinPresenter(pinProvider.value as String?)
    }
}
