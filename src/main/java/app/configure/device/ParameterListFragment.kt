/*
 * Hosts the parameter list screen. It inflates the layout and sets up the RecyclerView with a
 * vertical layout, a divider and a ParameterGroupAdapter. It also registers binding entries for
 * the list and for buttons. The presenter is built from the device_uid argument.
 * startSubParameterDetail is what ParameterNavigationAction calls to open the sub-parameter detail
 * screen.
 */
package app.configure.device

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ViewBindingAdapter
import de.priverex.upb.R
import de.priverex.upb.configure.parameter.detail.subparameter.SubParameterDetailActivity
import injection.appDi
import divider.DividerBuilder
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.toSerializableParameter
import org.kodein.di.instance
import widget.ButtonBinding
import app.pager.RecyclerStateFragment
import app.parameters.adapter.ParameterGroupAdapter
import app.schedule.ui.LocalizationService

class ParameterListFragment : RecyclerStateFragment<ParameterListPresenter, ParameterListView>(), ParameterListView {

    // binding

    val sdk: UpbSdk by appDi.instance()

    val localizationService: LocalizationService by appDi.instance()

    /**
     * The adapter is created during construction, so localizationService is resolved from appDi
     * right then, before any view exists.
     */
    val adapter: ParameterGroupAdapter = ParameterGroupAdapter(localizationService)

    // fragment overrides

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_parameter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView: RecyclerView = view.findViewById(R.id.parameter_list)
        this.recyclerView = recyclerView
        val context = recyclerView.context

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        val itemAnimator = DefaultItemAnimator()
        // With change animations off, an updated row redraws in place instead of cross-fading.
        itemAnimator.supportsChangeAnimations = false

        recyclerView.itemAnimator = itemAnimator
        recyclerView.isNestedScrollingEnabled = false

        recyclerView.setHasFixedSize(false)

        val divider = DividerBuilder(recyclerView.context)
        divider.showLastDivider = true
        divider.prepare()
        with(recyclerView) {
            addItemDecoration(divider.build())
        }

        recyclerView.adapter = adapter

        // register the list view in the fragment's binding registry
        val bindings = viewBinder()
        // recyclerView was assigned earlier in this method, so the non-null assertion holds; the
        // list's layout id is the binding key.
        val target = this.recyclerView!!
        val id = target.id
        bindings.bindingsFor(id).add(ViewBindingAdapter(id, 1, this))
        // the copy-parameters row
        bindings.hooks.add { v -> if (v is Button) ButtonBinding(v) else null }
    }

    override fun providePresenter(): ParameterListPresenter {
        // A missing device_uid fails at once with IllegalArgumentException, before any presenter
        // exists.
        val deviceUid = arguments?.getString("device_uid")
                ?: throw IllegalArgumentException("device_uid is not in bundle")
        return ParameterListPresenter(deviceUid, sdk, localizationService)
    }

    fun startSubParameterDetail(deviceUid: String, parameter: Parameter) {
        val intent = Intent(requireActivity(), SubParameterDetailActivity::class.java)
        with(intent) {
            putExtra("device_uid", deviceUid)
            putExtra("parameter", parameter.toSerializableParameter())
            startActivity(this)
        }
    }
}
