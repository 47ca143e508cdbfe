/*
 * Shows the motion-detection settings screen for one device, whose uid travels in the launching
 * Intent and is passed to the presenter. onCreate inflates the layout and registers one binding
 * per view id with the renderer. Each binding copies a PirChartState into one of the two charts,
 * or a ParameterListState into the list adapter. Back presses and toolbar navigation go to the
 * presenter, and the presenter can call back into showAlertDialog or finishAndReturn.
 */
package de.priverex.upb.configure.parameter.subview.motionDetection

import app.parameters.adapter.ParameterGroupAdapter
import quanobex.QuanoBexUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.BluetoothHelper
import de.priverex.upb.R
import de.priverex.upb.configure.parameter.subview.motionDetection.view.PIRChart
import injection.appDi as config
import divider.DividerBuilder
import app.schedule.ui.LocalizationService
import mvp.PresenterActivity
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import binding.Binding
import app.prefs.ParameterListState
import elements.PirChartState
import logging.Logger2.log
import net.grandcentrix.libupb.ParameterGroup
import app.widget.IntReceiver as Widget

/**
 * Extra key shared by MotionDetectionIntent, which writes the uid, and providePresenter, which
 * reads it back; both must use the same key.
 */
private const val INTENT_UID = "uid"

/**
 * Only builds the Intent; the caller must start it. A uid that is never put here makes
 * providePresenter throw IllegalArgumentException.
 */
fun Context.MotionDetectionIntent(deviceUid: String): Intent {
    val intent = Intent(this, MotionDetectionActivity::class.java)
    intent.putExtra(INTENT_UID, deviceUid)
    return intent
}

class MotionDetectionActivity : PresenterActivity<MotionDetectionPresenter, MotionDetectionView>(), MotionDetectionView {

    /**
     * Kodein delegates resolve from the config container on first read rather than at declaration.
     */
    private val sdk: UpbSdk by config.instance()
    private val bluetoothHelper: BluetoothHelper by config.instance()
    private val localizationService: LocalizationService by config.instance()
    /**
     * Lazy lookups are only valid once setContentView has run in onCreate; the first read caches
     * the view for the activity's lifetime.
     */
    private val pirChart360 by lazy { findViewById<PIRChart>(R.id.pirChart360) }
    private val pirChart180 by lazy { findViewById<PIRChart>(R.id.pirChart180) }
    private val parameterList by lazy { findViewById<RecyclerView>(R.id.parameterList) }
    /**
     * Built at construction, so reading localizationService here resolves that dependency before
     * onCreate.
     */
    private val parameterAdapter: ParameterGroupAdapter = ParameterGroupAdapter(localizationService)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motion_detection)
        val toolbar = findViewById<Toolbar>(R.id.motionToolbar)
        setSupportActionBar(toolbar)
        // Navigation clicks take the presenter's back path instead of finishing the activity
        // directly.
        toolbar.setNavigationOnClickListener { presenter.onBackPressed() }

        // Each view registers a binding under its id; existing bindings for the same id are only logged
        val pirChart360View = pirChart360
        // Reading the lazy property here forces the view lookup, so the id used as the binding key
        // is the real one.
        log("bind ${pirChart360View.javaClass.simpleName} $pirChart360View")
        val pirChart360Key = pirChart360View.id
        val pirChart360Bindings = renderer.bindingsFor(pirChart360Key)
        if (pirChart360Bindings.size > 0) {
            log(" - $pirChart360Key already has ${pirChart360Bindings.size} bindings")
            log(" - bindings: " + pirChart360Bindings.joinToString("\n"))
        }
        // add appends rather than replaces, so a repeated onCreate leaves several bindings under
        // the same key, and each of them runs.
        pirChart360Bindings.add(object : Binding {
            override fun bind(widget: Widget) {
                // Guards against the renderer delivering a different state type under this id; the
                // mismatch surfaces as IllegalStateException instead of a cast failure further on.
                if (widget !is PirChartState) {
                    throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: $pirChart360Key, widget: $widget")
                }
                pirChart360.setType(widget.type, widget.range)
                pirChart360.numberOfSegments(widget.segments)
                pirChart360.setPirA(widget.pirA)
                pirChart360.setPirB(widget.pirB)
                pirChart360.setPirC(widget.pirC)
            }
        })

        val pirChart180View = pirChart180
        log("bind ${pirChart180View.javaClass.simpleName} $pirChart180View")
        val pirChart180Key = pirChart180View.id
        val pirChart180Bindings = renderer.bindingsFor(pirChart180Key)
        if (pirChart180Bindings.size > 0) {
            log(" - $pirChart180Key already has ${pirChart180Bindings.size} bindings")
            log(" - bindings: " + pirChart180Bindings.joinToString("\n"))
        }
        pirChart180Bindings.add(object : Binding {
            override fun bind(widget: Widget) {
                if (widget !is PirChartState) {
                    throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: $pirChart180Key, widget: $widget")
                }
                // Type and range go in first, then segment count, then the PIR values, mirroring
                // the 360 binding.
                pirChart180.setType(widget.type, widget.range)
                pirChart180.numberOfSegments(widget.segments)
                pirChart180.setPirA(widget.pirA)
                pirChart180.setPirB(widget.pirB)
            }
        })

        val parameterListView = parameterList
        log("bind ${parameterListView.javaClass.simpleName} $parameterListView")
        val parameterListKey = parameterListView.id
        val parameterListBindings = renderer.bindingsFor(parameterListKey)
        if (parameterListBindings.size > 0) {
            log(" - $parameterListKey already has ${parameterListBindings.size} bindings")
            log(" - bindings: " + parameterListBindings.joinToString("\n"))
        }
        parameterListBindings.add(object : Binding {
            override fun bind(widget: Widget) {
                if (widget !is ParameterListState) {
                    throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: $parameterListKey, widget: $widget")
                }
                @Suppress("UNCHECKED_CAST")
                parameterAdapter.replaceItems(widget.items as List<ParameterGroup>)
                // The listener is replaced on every bind and calls the latest state's onClick; a
                // null onClick makes clicks do nothing.
                parameterAdapter.clickListener = { widget.onClick?.invoke(it) }
            }
        })

        parameterList.apply {
            layoutManager = LinearLayoutManager(context)
            // Turning off change animations stops the rows from cross-fading when replaceItems
            // refreshes them.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            val dividerBuilder = DividerBuilder(context)
            // Also draws a divider under the final row; prepare must run before build.
            dividerBuilder.showLastDivider = true
            dividerBuilder.prepare()
            addItemDecoration(dividerBuilder.build())
            // The adapter is attached after the layout manager and decorations are in place.
            adapter = parameterAdapter
        }
    }

    override fun providePresenter(): MotionDetectionPresenter {
        // A missing extras bundle or missing uid both end in IllegalArgumentException, so the
        // presenter is never created without a device.
        val deviceUid: String = intent?.extras?.getString(INTENT_UID) ?: throw IllegalArgumentException("device uid not in intent")
        return MotionDetectionPresenter(deviceUid, sdk, bluetoothHelper)
    }

    override fun showAlertDialog() {
        val titleString = getString(R.string.dialog_wail)
        val messageString = getString(R.string.dialog_text_wail)
        // The dialog is shown as a separate activity, built from the two string resources and the
        // value 1.
        startActivity(QuanoBexUtils.createIntent(this, titleString, messageString, 1))
    }

    override fun finishAndReturn() {
        // Finishes the activity, running any shared-element exit transition first.
        supportFinishAfterTransition()
    }

    /**
     * super is not called, so the default finish is skipped and closing is left to the presenter,
     * for example through finishAndReturn.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    companion object {
        /**
         * These static accessors read the lazy views, so calling them before onCreate's
         * setContentView would find no view.
         */
        @JvmStatic
        fun findPirChart360(activity: MotionDetectionActivity): PIRChart = activity.pirChart360

        @JvmStatic
        fun findPirChart180(activity: MotionDetectionActivity): PIRChart = activity.pirChart180

        @JvmStatic
        fun findParameterList(activity: MotionDetectionActivity): RecyclerView = activity.parameterList

        /**
         * The toolbar's navigation icon takes the same presenter path as the back key.
         */
        @JvmStatic
        fun onNavigationClick(activity: MotionDetectionActivity, view: android.view.View) = activity.presenter.onBackPressed()
    }
}
