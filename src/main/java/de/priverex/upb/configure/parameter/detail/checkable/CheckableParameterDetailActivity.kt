/*
 * Shows a parameter's enum values in a list so the user can pick one, then returns the pick to the
 * calling activity as a result. The caller passes the device uid, a title description and the
 * parameter as intent extras, and providePresenter turns them into a CheckablePresenter. onCreate
 * builds the toolbar and the list and registers a binder for each with the renderer. The list
 * adapter is created together with the activity. Its selected value is read when the user leaves
 * through the back key or the toolbar's navigation icon, both of which run onBackPressed.
 */
package de.priverex.upb.configure.parameter.detail.checkable

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mvp.BaseView
import mvp.PresenterActivity as BasePresenterActivity
import de.priverex.upb.R
import divider.DividerBuilder
import injection.appDi
import app.schedule.ui.LocalizationService
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.SerializableParameter
import net.grandcentrix.upbsdk.ext.toSerializableParameter
import net.grandcentrix.upbsdk.ext.toSerializableParameterEnumValue
import org.kodein.di.instance
import app.parameters.enumadapter.ParameterEnumAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import util.SafeLazy

class CheckableParameterDetailActivity : BasePresenterActivity<CheckablePresenter, BaseView>() {

    private val sdk: UpbSdk by appDi.instance()

    private val localizationService: LocalizationService by appDi.instance()

    /**
     * Looked up on first access, which must come after setContentView in onCreate, since
     * findViewById finds nothing before a layout is set.
     */
    private val toolbar by SafeLazy { findViewById<Toolbar>(R.id.toolbar) }

    private val recyclerView by SafeLazy { findViewById<RecyclerView>(R.id.recyclerview) }

    /**
     * Reading localizationService here resolves it from appDi while the activity is
     * constructed, before onCreate runs.
     */
    @JvmField
    internal val parameterAdapter = ParameterEnumAdapter(localizationService)

    /**
     * Returns the choice as the result: the parameter from the intent plus the selected enum
     * value. Throws if the "parameter" extra is missing; cancels if nothing is selected.
     */
    override fun onBackPressed() {
        // The parameter is read before the selection is checked, so a missing extra throws even
        // when the user leaves without choosing.
        val parameter = (intent?.extras?.getSerializable("parameter") as SerializableParameter?)
                ?.toParameter() ?: throw IllegalArgumentException("parameter not in intent")

        val selectedValue = parameterAdapter.selectedValue
        if (selectedValue == null) {
            setResult(RESULT_CANCELED)
            finishAfterTransition()
            return
        }

        val resultIntent = Intent()
        // The caller reads the choice under the keys "parameter" and "parameter_enum_value", both
        // converted back to serializable form.
        resultIntent.putExtra("parameter", parameter.toSerializableParameter())
        resultIntent.putExtra("parameter_enum_value", selectedValue.toSerializableParameterEnumValue())
        setResult(RESULT_OK, resultIntent)

        // The default back handling is not called, so the activity closes with the result set
        // above.
        finishAfterTransition()
    }

    override fun providePresenter(): CheckablePresenter {
        // The required extras are checked in turn: device_uid, then title_description, then
        // parameter. The first one missing throws IllegalArgumentException, and no presenter is
        // built.
        val deviceUid = intent?.extras?.getString("device_uid")
                ?: throw IllegalArgumentException("device uid not in intent")

        val titleDescription = intent?.extras?.getString("title_description")
                ?: throw IllegalArgumentException("title description not in intent")

        val parameter = (intent?.extras?.getSerializable("parameter") as SerializableParameter?)
                ?.toParameter() ?: throw IllegalArgumentException("parameter not in intent")

        return CheckablePresenter(deviceUid, sdk, parameter, localizationService, titleDescription)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.generic_recyclerview_layout)
        setSupportActionBar(toolbar)


        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        renderer.bindingsFor(toolbar.id).add(CheckableParameterBinder(toolbar.id, this, 0))

        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        val itemAnimator = DefaultItemAnimator()

        // With change animations off, a row's checked state updates in place instead of
        // cross-fading when the adapter reports an item change.
        itemAnimator.supportsChangeAnimations = false

        recyclerView.itemAnimator = itemAnimator
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.addItemDecoration(
            DividerBuilder(recyclerView.context)
                .apply { showLastDivider = true }
                .apply { applyDefaults() }
                .build()
        )
        recyclerView.adapter = parameterAdapter

        // Registered last, after the adapter is attached, just as the toolbar's binder follows its
        // navigation listener.
        renderer.bindingsFor(recyclerView.id).add(CheckableParameterBinder(recyclerView.id, this, 1))
    }

    companion object {
        @JvmStatic
        fun findToolbar(activity: CheckableParameterDetailActivity): Toolbar = activity.toolbar

        @JvmStatic
        fun findRecyclerView(activity: CheckableParameterDetailActivity): RecyclerView = activity.recyclerView

        /**
         * The toolbar's navigation icon, which returns the choice like the back key.
         */
        @JvmStatic
        fun onNavigationClick(activity: CheckableParameterDetailActivity, view: View) = activity.onBackPressed()
    }
}
