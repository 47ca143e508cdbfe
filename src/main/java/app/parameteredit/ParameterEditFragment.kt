/*
 * Dialog fragment that lets the user edit one device parameter in a single text field. The
 * presenter is built from the fragment arguments: an ArgumentProvider of kind 0 supplies the
 * device uid and one of kind 1 supplies the parameter. The presenter reads and writes the
 * parameterValue field directly.
 */
package app.parameteredit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.settings.BaseDialogView
import injection.appDi
import de.priverex.upb.R
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import util.SafeLazy

class ParameterEditFragment : BaseDialogView<ParameterEditView, ParameterEditPresenter>(), ParameterEditView {
    private val sdk: UpbSdk by appDi.instance()

    lateinit var parameterValue: EditText

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // parameterValue is lateinit, so any presenter call that touches it before this assignment
        // fails with UninitializedPropertyAccessException.
        parameterValue = view.findViewById(R.id.parameter)
    }

    /**
     * Each value is read at once, so a missing "device_uid" or "param" argument throws
     * IllegalArgumentException when the presenter is created. The casts match kinds 0 and 1.
     */
    override fun providePresenter() = ParameterEditPresenter(
            sdk,
            SafeLazy(ArgumentProvider(this, 0)::get).value as String,
            SafeLazy(ArgumentProvider(this, 1)::get).value as Parameter)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_parameter_input, container)
    }
}
