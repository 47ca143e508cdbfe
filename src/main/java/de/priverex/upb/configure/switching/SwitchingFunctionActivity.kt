/*
 * Shows a list of switching functions for one schedule timer and hands the edited timer back to
 * the caller as the activity result. The presenter is built from the intent's "uid" and serialized
 * "timer" extras. onCreate installs the layout, then wires the toolbar and the list. The done
 * action writes the selected item's enum value into the timer's first parameter before finishing.
 */
package de.priverex.upb.configure.switching

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.priverex.upb.R
import app.binding.ViewBindingAdapter
import app.schedule.ui.LocalizationService
import divider.DividerBuilder
import injection.appDi
import mvp.PresenterActivity as MvpActivity

import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.stringValue
import net.grandcentrix.upbsdk.ext.toSerializableScheduleTime
import net.grandcentrix.upbsdk.ext.SerializableScheduleTime

import org.kodein.di.instance

class SwitchingFunctionActivity : MvpActivity<SwitchingPresenter, SwitchingView>(), SwitchingView {
    /**
     * Resolved lazily from appDi on first access and passed to the presenter in providePresenter.
     */
    private val sdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()


    /**
     * Looked up on first access, so it must not be read before setContentView in onCreate has
     * installed the layout.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.activity_configure_switching_function_recyclerView)
    }
    /**
     * Built while the activity is constructed, so localizationService is resolved from appDi at
     * that point rather than on first use.
     */
    val switchingFunctionAdapter = SwitchingListAdapter(localizationService)

    /**
     * Runs a fresh lookup of the same view on each call instead of reusing the cached
     * recyclerView.
     */
    fun findRecyclerView(): RecyclerView = findViewById(R.id.activity_configure_switching_function_recyclerView)


    /**
     * Both extras are required: a missing uid or timer throws IllegalArgumentException. The timer
     * must be a SerializableScheduleTime, the same form finishWithResult writes back under the
     * same "timer" key.
     */
    override fun providePresenter(): SwitchingPresenter {
        val uid =
            intent?.extras?.getString("uid") ?: throw IllegalArgumentException("device uid not in intent")
        val timer = intent.extras?.getSerializable("timer")?.let {
            (it as SerializableScheduleTime).toScheduleTime()
        } ?: throw IllegalArgumentException("timer not in intent")
        return SwitchingPresenter(uid, sdk, timer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the construct calls, since both find their views in this layout.
        setContentView(R.layout.activity_configure_switching_function)

        constructToolbar()
        constructRecyclerView()
    }

    private fun constructToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.activity_configure_switching_function_toolbar)
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener {

            // No result is set here, so the caller receives the activity's default
            // RESULT_CANCELED.
            presenter.viewOrThrow.close()

        }
    }

    private fun constructRecyclerView() {


        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Change animations are off, so a row whose content changes is redrawn in place rather
        // than cross-faded.
        recyclerView.itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }


        recyclerView.addItemDecoration(
            DividerBuilder(recyclerView.context).apply {
                // Converts 16 dp to pixels; at density 2.75 that is 44 px, and toInt truncates any
                // fraction.
                inset((16 * recyclerView.context.resources.displayMetrics.density).toInt())
                applyDefaults()
                headers = true
            }.build()
        )
        recyclerView.adapter = switchingFunctionAdapter

        // The presenter's grid widget (its items, the selection and the row-tap callback) goes to
        // the adapter; a slider change goes through SwitchingDispatcher(0).
        renderer.bindingsFor(R.id.gridItemSwitching).add(ViewBindingAdapter(R.id.gridItemSwitching, 7, this))
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_configure_switching_function, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_configure_switching_function_action_done -> {

                // Store the selected function as the value of the timer's first parameter
                val selectedFunction = presenter.selectedItem
                // With nothing selected or no parameters, the timer is returned unchanged.
                if (selectedFunction != null && presenter.schedule.parameters.isNotEmpty()) {
                    val parameter = presenter.schedule.parameters[0]
                    // The list is updated in place, so presenter.schedule itself carries the new
                    // value that is returned below.
                    presenter.schedule.parameters[0] = parameter.copy(
                        value = ParameterValue(parameter.stringValue, selectedFunction.parameterValue.value)
                    )
                }
                presenter.viewOrThrow.finishWithResult(presenter.schedule)

                true
            }

            else -> {

                // Any other item, such as home, gets the default handling.
                super.onOptionsItemSelected(item)
            }

        }
    }


    override fun close() {
        finish()
    }

    override fun finishWithResult(timer: ScheduleTime) {
        setResult(Activity.RESULT_OK, Intent().apply {

            // Stored under the same key and in the same serializable form that providePresenter
            // reads.
            putExtra("timer", timer.toSerializableScheduleTime())
        })
        // Runs any shared-element exit transition before the activity finishes.
        supportFinishAfterTransition()
    }

    companion object {
        /**
         * Does the same as the toolbar's navigation listener and is callable as a static method.
         */
        @JvmStatic
        fun onToolbarNavigationClick(activity: SwitchingFunctionActivity, view: View) = activity.presenter.viewOrThrow.close()
    }
}
