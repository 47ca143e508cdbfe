/*
 * Dialog view that binds the param_options RadioGroup after view creation and builds its presenter
 * from the device_uid and param arguments read through BundleArgument.
 */
package app.parameter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import injection.appDi
import app.settings.BaseDialogView
import de.priverex.upb.R
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance

class ParameterDialogFragment : BaseDialogView<ParameterView, ParameterDialogPresenter>(), ParameterView {

    /**
     * Set in onViewCreated; the presenter's onAttachView fills it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paramOptions: RadioGroup

    private val sdk: UpbSdk by appDi.instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paramOptions = view.findViewById(R.id.param_options)
    }

    override fun providePresenter(): ParameterDialogPresenter {
        // Both lazies are read at once below, so a missing argument fails here while the presenter
        // is being provided.
        val deviceUid = lazy(BundleArgument(this, 0))
        val param = lazy(BundleArgument(this, 1))

        return ParameterDialogPresenter(sdk, deviceUid.value as String, param.value as Parameter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.view_parameter, container)
    }
}
