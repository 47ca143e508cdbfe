/*
 * Lets the user pick a device's schedule times to copy, listing timer groups in a RecyclerView
 * that is fed by the renderer's SensorState. The presenter is built from the uid extra of the
 * launching intent, and row clicks go to the presenter. Each state update fills the adapter with
 * the device type, sensor type, groups and selected times. The presenter can ask for a
 * duplicate-timer dialog, and that dialog's callback finishes the activity through
 * finishAndReturn.
 */
package de.priverex.upb.configure.copy.timer

import quanobex.QuanoBexCallback
import quanobex.QuanoBexUtils
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SensorState
import de.priverex.upb.R
import de.priverex.upb.configure.copy.BaseCopyActivity
import de.priverex.upb.configure.copy.timer.view.CopyTimerAdapter
import app.schedule.ui.LocalizationService
import injection.appDi
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import binding.Binding
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.ScheduleTimeGroup

class CopyTimerActivity : BaseCopyActivity<CopyTimerPresenter, CopyTimerView>(), CopyTimerView, QuanoBexCallback {

    private val sdk by appDi.instance<UpbSdk>()
    private val localizationService by appDi.instance<LocalizationService>()
    /**
     * This is lazy so the lookup runs after setContentView in onCreate; touching it earlier finds
     * no view.
     */
    private val recyclerViewTimerConfig by lazy { findViewById<RecyclerView>(R.id.activity_copy_timer_config_recyclerView_timerConfig) }
    internal val copyTimerAdapter = CopyTimerAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_copy_timer_config)
        constructToolbar()
        recyclerViewTimerConfig.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Change animations are off, so notified item changes rebind in place without a
            // cross-fade.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
        }
        with(copyTimerAdapter) {
            onItemClickListener = presenter::onItemClicked
            localizationService = this@CopyTimerActivity.localizationService
            recyclerViewTimerConfig.adapter = this
        }

        // Bindings are keyed by the RecyclerView's id, and any widget that is not a SensorState
        // throws.
        renderer.bindingsFor(recyclerViewTimerConfig.id).run {
            add(Binding { widget ->
                ((widget as? SensorState)
                        ?: throw IllegalStateException("Internal error, triggered binding for the " +
                                "wrong binding adapter. key: ${recyclerViewTimerConfig.id}, " +
                                "widget: $widget")).let { state ->
                    copyTimerAdapter.deviceType = state.deviceType
                    // A null sensorType throws, and items and options are cast unchecked to the
                    // timer types.
                    copyTimerAdapter.sensorType = state.sensorType!!
                    copyTimerAdapter.swap(state.items as List<ScheduleTimeGroup>)
                    copyTimerAdapter.selectedItems = state.options as List<ScheduleTime>
                }
            })
        }

    }

    override fun providePresenter(): CopyTimerPresenter {
        // This throws when the launching intent lacks the uid string, which CopyTimerIntent
        // supplies.
        val deviceUid = intent.extras?.getString(INTENT_UID) ?: throw IllegalArgumentException("deviceUid address is not in intent")
        return CopyTimerPresenter(deviceUid, sdk)
    }

    /**
     * QuanoBex Callback
     */
    override fun callbackQuanoBex(buttonFlag: Int) {
        // buttonFlag is ignored, so any button finishes the activity.
        super.finishAndReturn()
    }

    override fun showDialogDuplicateTimer() {
        val title = getString(R.string.copy_duplicate_time_title)
        val msg = getString(R.string.configure_button_save)

        val alertIntent = QuanoBexUtils.createIntent(this, msg, title, 1)
        startActivity(alertIntent)
    }

}
