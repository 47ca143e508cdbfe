/*
 * Lets the user choose an operating mode for one device and, on the done action, writes it back
 * through the SDK together with the timed action enable flag and duration. The presenter is built
 * from the "uid" intent extra and holds all edited state. onCreate sets up the toolbar, the mode
 * list and a binder factory for list rows and switches. The done handler reads the presenter's
 * fields. A picked duration comes back through onDurationPicked, which stores it in the presenter
 * and re-renders.
 */
package de.priverex.upb.additionalfunctions

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.WidgetBinder as ViewBinder
import app.binding.ViewBindingAdapter
import de.priverex.upb.util.ListItemView
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerDescriptions.registerTimerHandler as handleResult
import de.priverex.upb.R
import divider.DividerBuilder
import injection.appDi
import mvp.PresenterActivity
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.toSerializableParameter
import org.kodein.di.instance
import app.ui.timepicker.TimePickerDialogFragment
import timepicker.TimePickerListener

class AdditionalFunctionsActivity : PresenterActivity<AdditionalFunctionsPresenter, AdditionalFunctionsView>(),
    AdditionalFunctionsView, TimePickerListener {

    /**
     * Resolved lazily so the lookup runs after setContentView in onCreate; an earlier access would
     * find no view.
     */
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.additional_functions_configuration_recycler_view)
    }

    private val upbSdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()
    /**
     * Built during construction, so localizationService is resolved from appDi when the activity
     * object is created, not in onCreate.
     */
    val operatingModeAdapter = OperatingModeAdapter(localizationService)

    override fun providePresenter(): AdditionalFunctionsPresenter {
        // Launching without a "uid" extra fails here, before any presenter exists.
        val uid = intent?.extras?.getString("uid") ?: throw IllegalArgumentException(
            "device uid not in intent"
        )

        return AdditionalFunctionsPresenter(uid, upbSdk)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.additional_functions_activity)
        constructToolbar()
        constructRecyclerView()

        // Only ListItemView and Switch views get a ViewBinder; the factory returns null for any
        // other view.
        renderer.binderFactories.add { view: View -> wrapItemView(view) }
    }

    private fun constructToolbar() {
        findViewById<Toolbar>(R.id.additional_functions_toolbar).apply {
            setSupportActionBar(this);
            setNavigationOnClickListener {
                presenter.viewOrThrow.close()
            }
        }
    }

    private fun constructRecyclerView() {
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // With change animations off, rebinding a changed row in place does not cross-fade.
            itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
            }

            // 16dp converted to pixels
            val insetPx = (16 * context.resources.displayMetrics.density).toInt()
            // Rows are inset by 16dp, for example 32 px at density 2.0 since toInt truncates, and
            // dividers appear above the first and below the last row.
            addItemDecoration(DividerBuilder(context).apply {
                inset(insetPx)
                showFirstDivider = true
                showLastDivider()
            }.build())

            adapter = operatingModeAdapter

            // register the list with the renderer under its view id
            val viewId = id
            renderer.bindingsFor(viewId).add(ViewBindingAdapter(viewId, 3, this@AdditionalFunctionsActivity))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.done_menu, menu)
        return true
    }

    /**
     * Writes in a fixed order: mode, then timed enable, then duration. Each later write is
     * attempted only when the earlier parameters exist, and nothing is written if there is no mode
     * parameter or no selected value. The screen closes only when the duration parameter exists,
     * yet the menu event is consumed in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.done_action -> {
            presenter.apply {
                modeParameter?.let { mP ->
                    val selectedOperatingMode =
                        selectedEnumValue ?: return@let
                    // Keeps the current string value and takes the number of the selected enum
                    // entry.
                    val newModeValue = ParameterValue(
                        mP.value.stringValue,
                        selectedOperatingMode.value
                    );

                    handleResult(sdk.writeParameter(mP.copy(value = newModeValue)))
                    // The enable value is the parameter's maxValue when useMaxValue is set, and
                    // its minValue otherwise.
                    timedEnableParameter?.let { enableParameter ->
                        val newEnableValue = ParameterValue(
                            enableParameter.value.stringValue,
                            if (useMaxValue) enableParameter.maxValue else enableParameter.minValue
                        )

                        // write timed action enable parameter
                        handleResult(sdk.writeParameter(enableParameter.copy(value = newEnableValue)))
                        durationParameter?.let { duration ->
                            // write duration
                            handleResult(sdk.writeParameter(duration))
                            sendToView { it.close() }
                        }
                    }
                }
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun close() {
        finish()
    }

    /**
     * Called by the time picker; storing the parameter also resets stepSize from its type before
     * the screen re-renders.
     */
    override fun onDurationPicked(parameter: Parameter) {
        with(presenter) {
            applyDurationParameter(parameter)
            dispatchRender()
        }
    }

    override fun showDurationPicker(parameter: Parameter) {
        TimePickerDialogFragment().apply {
            arguments = Bundle().apply {
                // The parameter reaches the dialog in serialized form under this key, and the
                // dialog tag is the fragment's simple class name.
                putSerializable("bundle_parameter_timed_on_duration", parameter.toSerializableParameter());
            }
        }.show(supportFragmentManager,
            TimePickerDialogFragment::class.java.simpleName
        )
    }

    companion object {
        @JvmStatic
        fun wrapItemView(view: View): ViewBinder? =
            when (view) {
                is ListItemView -> ViewBinder(view)
                is Switch -> ViewBinder(view)
                else -> null
            }
    }
}
