/*
 * Hosts the dialog that edits a ranged, stepped parameter. It inflates the layout, binds the text,
 * value field and plus/minus buttons, and builds its presenter from the fragment arguments. The
 * plus button gets kind 0 and the minus button gets kind 1, which StepClickListener turns into
 * positive and negative steps.
 */
package ui.parameter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import injection.appDi
import de.priverex.upb.R
import app.settings.BaseDialogView
import com.rengwuxian.materialedittext.MaterialEditText
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance

/**
 * General dialog to change parameters with a range and steps.
 */
class ParameterDialogFragment : BaseDialogView<ParameterView, ParameterPresenter>(), ParameterView {
    private val sdk: UpbSdk by appDi.instance()

    lateinit var dialogText: TextView
    lateinit var parameterValue: MaterialEditText
    lateinit var plus: ImageButton
    lateinit var minus: ImageButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogText = view.findViewById(R.id.dialog_text)
        parameterValue = view.findViewById(R.id.parameter_value)
        plus = view.findViewById(R.id.plus_button)
        minus = view.findViewById(R.id.minus_button)

        plus.setOnClickListener(StepClickListener(this, 0))
        minus.setOnClickListener(StepClickListener(this, 1))

    }

    /**
     * Raw text of the value field, which the presenter parses and range-checks before applying any
     * change.
     */
    val valueText: String
        get() = parameterValue.text.toString()


    override fun providePresenter(): ParameterPresenter {
        // Both lazy values are forced in the constructor call below, so the arguments must already
        // be set, and a missing key throws.
        val deviceUid by lazy(ArgumentProvider(this, 0))
        val parameter by lazy(ArgumentProvider(this, 1))
        return ParameterPresenter(sdk, deviceUid as String, parameter as Parameter, localizationService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super<BaseDialogView>.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_parameter, container)
    }

}
