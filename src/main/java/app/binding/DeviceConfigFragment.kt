/*
 * Hosts the device configuration screen. providePresenter builds a DeviceConfigPresenter for the
 * device uid in the fragment's arguments and throws IllegalArgumentException when it is missing.
 * onCreateView inflates the layout. onViewCreated then adds two view hooks and registers a binding
 * for the device list view under that view's id.
 */
package app.binding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import de.priverex.upb.R
import injection.appDi
import app.bridge.SetupFunction as ViewHook
import binding.Binding
import app.pager.RecyclerStateFragment
import app.parameter.ui.ViewFinder
import app.schedule.ui.LocalizationService
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import widget.ButtonBinding

class DeviceConfigFragment : RecyclerStateFragment<DeviceConfigPresenter, DeviceConfigView>(),
    DeviceConfigView {
    private val sdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()

    public override fun providePresenter(): DeviceConfigPresenter {
        val deviceUid = arguments?.getString("device_uid")
            ?: throw IllegalArgumentException("device_uid is not in bundle")
        return DeviceConfigPresenter(deviceUid, sdk, localizationService)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        viewBinder().hooks.add(ViewHook(5) as (View) -> Binding?)
        // the PIN, copy, reset and remove buttons
        viewBinder().hooks.add { v -> if (v is Button && v !is Switch) ButtonBinding(v) else null }
        // The lookup is wrapped in lazy, but reading value two lines below resolves it at once;
        // the adapter receives the lazy holder itself.
        val deviceList = lazy(ViewFinder(view, 18))
        val binder = viewBinder()
        // Throws ClassCastException if the found view is not a LinearLayout.
        val listView = deviceList.value as LinearLayout
        val viewId = listView.id
        // Registers the list view under its id with the fragment's bindings
        binder.bindingsFor(viewId).add(ViewBindingAdapter(viewId, 0, deviceList))
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the parent is ignored. The fragment returns its own layout,
        // inflated with attachToRoot false so the container is not modified here.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_device_config, container, false)
    }
}
