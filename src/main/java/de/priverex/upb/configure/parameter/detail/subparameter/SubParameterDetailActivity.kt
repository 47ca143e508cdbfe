/*
 * Shows the sub-parameter groups of one device parameter in a list. providePresenter reads the
 * device uid and a serialized parameter from the intent and builds the presenter. onCreate sets up
 * the layout, toolbar and recycler view, then registers SubParameterDetailBinder id 0 on the
 * toolbar and id 1 on the list with the renderer, keyed by view id. The list draws through
 * parameterAdapter, and editing a value opens a dialog through openEditValueDialog.
 */
package de.priverex.upb.configure.parameter.detail.subparameter

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mvp.PresenterActivity
import app.bluetooth.BluetoothHelper
import injection.appDi
import app.parameters.adapter.ParameterGroupAdapter
import app.parameters.dialog.ParameterDialogs
import app.schedule.ui.LocalizationService
import app.settings.BaseDialogView
import divider.DividerBuilder
import de.priverex.upb.R
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.SerializableParameter
import org.kodein.di.instance

class SubParameterDetailActivity : PresenterActivity<SubParameterDetailPresenter, SubParameterDetailView>(), SubParameterDetailView {

    private val sdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()
    private val bluetoothHelper: BluetoothHelper by appDi.instance()

    /**
     * Lazy so the lookup runs after setContentView; reading either view before that fails.
     */
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.header_item_title) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.fragment_container) }

    @JvmField
    val parameterAdapter = ParameterGroupAdapter(localizationService)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_parameter_detail)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val toolbarId = toolbar.id
        // The binding is keyed by the toolbar's view id, which is also the id the title widget
        // state carries.
        renderer.bindingsFor(toolbarId).add(SubParameterDetailBinder(toolbarId, this, 0))

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val itemAnimator = DefaultItemAnimator()
        // Changed items are redrawn in place without the default cross-fade.
        itemAnimator.supportsChangeAnimations = false
        recyclerView.itemAnimator = itemAnimator
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        val dividerBuilder = DividerBuilder(recyclerView.context)
        // A divider is drawn after the last item as well.
        dividerBuilder.showLastDivider = true
        dividerBuilder.prepare()
        recyclerView.addItemDecoration(dividerBuilder.build())
        recyclerView.adapter = parameterAdapter

        val recyclerViewId = recyclerView.id
        // Keyed by R.id.fragment_container, the id SubParameterListFunction gives its list state.
        renderer.bindingsFor(recyclerViewId).add(SubParameterDetailBinder(recyclerViewId, this, 1))
    }

    override fun providePresenter(): SubParameterDetailPresenter {
        // Both "device_uid" and "parameter" extras are required; a missing one throws
        // IllegalArgumentException.
        val deviceUid = intent?.extras?.getString("device_uid") ?: throw IllegalArgumentException("device uid not in intent")
        // A value of another type under "parameter" fails the cast with ClassCastException, not
        // IllegalArgumentException.
        val parameter = (intent?.extras?.getSerializable("parameter") as SerializableParameter?)?.toParameter() ?: throw IllegalArgumentException("parameter not in intent")
        return SubParameterDetailPresenter(deviceUid, sdk, parameter, localizationService, bluetoothHelper)
    }

    override fun openEditValueDialog(deviceUid: String, parameter: Parameter) {
        // The dialogs' base class's simple name is used as the fragment tag.
        ParameterDialogs.newEditValueDialog(deviceUid, parameter).show(supportFragmentManager, BaseDialogView::class.java.simpleName)
    }

    /**
     * Static helpers give outside callers access to the private views and the back action.
     */
    companion object {
        @JvmStatic
        fun findToolbar(activity: SubParameterDetailActivity): Toolbar = activity.toolbar

        @JvmStatic
        fun findRecyclerView(activity: SubParameterDetailActivity): RecyclerView = activity.recyclerView

        @JvmStatic
        fun onNavigateUpClick(activity: SubParameterDetailActivity, view: View) = activity.onBackPressed()
    }
}
