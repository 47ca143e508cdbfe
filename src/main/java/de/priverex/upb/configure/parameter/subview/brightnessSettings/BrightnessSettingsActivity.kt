/*
 * Shows a device's brightness settings as two lists of parameter groups, live content and
 * brightness intensity. Each list is fed by a binding that is registered with the inherited
 * renderer under that list's view id. When a binding fires, it pushes the widget's groups and
 * callbacks into the matching adapter. The intensity list also tracks a selected parameter and
 * redraws the groups holding the old and new selection. The presenter is built from the
 * "deviceUid" intent extra plus the injected SDK and Bluetooth helper.
 */
package de.priverex.upb.configure.parameter.subview.brightnessSettings

import app.parameters.adapter.ParameterGroupAdapter
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.IntReceiver as Widget
import app.bluetooth.BluetoothHelper
import de.priverex.upb.R
import injection.appDi
import divider.DividerBuilder
import mvp.PresenterActivity
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import binding.Binding
import app.prefs.ParameterListState as ParameterListWidget
import net.grandcentrix.libupb.ParameterGroup
import app.schedule.ui.LocalizationService

class BrightnessSettingsActivity : PresenterActivity<BrightnessSettingsPresenter, BrightnessSettingsView>(), BrightnessSettingsView {

    private val sdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()
    private val bluetoothHelper: BluetoothHelper by appDi.instance()

    private val liveContentList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.liveContentList) }
    val liveContentAdapter = ParameterGroupAdapter(localizationService)

    private val brightnessIntensityList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.brightnessIntensityList) }
    val brightnessIntensityAdapter = ParameterGroupAdapter(localizationService)

    /**
     * Registers the intensity binding, then sets up the list's layout, animator, divider and
     * adapter.
     */
    private fun constructBrightnessIntensity() {
        // Bindings are registered under the id of the bound view
        val key = brightnessIntensityList.id
        renderer.bindingsFor(key).add(object : Binding {
            override fun bind(widget: Widget) {
                // A binding under this key only handles a parameter list, so any other widget type
                // is a mismatch and fails loudly.
                if (widget !is ParameterListWidget) {
                    throw IllegalStateException(
                            "Internal error, triggered binding for the wrong binding adapter. key: $key, widget: $widget"
                    )
                }
                brightnessIntensityAdapter.apply {
                    val selected = widget.parameter

                    // Redraw the group that holds the previously selected parameter
                    val previous = selectedParameter
                    if (previous != null) {
                        // A group matches only if it holds a parameter with both the same uid and
                        // the same int value. For example, uid X at value 3 does not match a group
                        // holding uid X at value 5.
                        val group = items.firstOrNull { group ->
                            group.parameters.any {
                                it.uid == previous.uid && it.value.intValue == previous.value.intValue
                            }
                        }
                        if (group != null) {
                            // The lookup uses the current items, before replaceItems runs, so this
                            // position points into the list as it is still drawn.
                            notifyItemChanged(getPosition(group))
                        }
                    }

                    // Set between the two lookups, so the old group is redrawn without the
                    // selection and the new group with it.
                    selectedParameter = selected

                    // Redraw the group that holds the newly selected parameter
                    if (selected != null) {
                        val group = items.firstOrNull { group ->
                            group.parameters.any {
                                it.uid == selected.uid && it.value.intValue == selected.value.intValue
                            }
                        }
                        if (group != null) {
                            notifyItemChanged(getPosition(group))
                        }
                    }

                    @Suppress("UNCHECKED_CAST")
                    replaceItems(widget.items as List<ParameterGroup>)
                    // Wraps the widget's handler when one exists, otherwise clears it. The adapter
                    // then keeps no listener from an earlier binding.
                    clickListener = if (widget.onClick != null) {
                        { parameter -> widget.onClick?.invoke(parameter) }
                    } else {
                        null
                    }
                    dialogListener = if (widget.onEdit != null) {
                        { parameter -> widget.onEdit?.invoke(parameter) }
                    } else {
                        null
                    }
                }
            }
        })

        brightnessIntensityList.apply {
            layoutManager = LinearLayoutManager(context)
            // Turns off change animations, so the notifyItemChanged redraws above swap in place
            // instead of crossfading.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            // The list does not start nested scrolls with its parent.
            isNestedScrollingEnabled = false

            // Size is not fixed, since replaceItems can change the number of rows.
            setHasFixedSize(false)
            addItemDecoration(DividerBuilder(context).apply {
                showLastDivider = true
                prepare()
            }.build())

            adapter = brightnessIntensityAdapter
        }
    }

    private fun constructLiveContent() {
        // Bindings are registered under the id of the bound view
        val key = liveContentList.id
        // Same binding pattern as the intensity list, but with no selection tracking and no edit
        // listener.
        renderer.bindingsFor(key).add(object : Binding {
            override fun bind(widget: Widget) {
                if (widget !is ParameterListWidget) {
                    throw IllegalStateException(
                            "Internal error, triggered binding for the wrong binding adapter. key: $key, widget: $widget"
                    )
                }
                liveContentAdapter.apply {
                    @Suppress("UNCHECKED_CAST")
                    replaceItems(widget.items as List<ParameterGroup>)
                    clickListener = if (widget.onClick != null) {
                        { parameter -> widget.onClick?.invoke(parameter) }
                    } else {
                        null
                    }
                }
            }
        })

        liveContentList.apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            isNestedScrollingEnabled = false

            setHasFixedSize(false)
            addItemDecoration(DividerBuilder(context).apply {
                showLastDivider = true
                prepare()
            }.build())

            adapter = liveContentAdapter
        }
    }

    private fun constructToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun providePresenter(): BrightnessSettingsPresenter {
        // Reads the key that BrightnessSettingsIntent puts. Without it the screen cannot start and
        // throws IllegalArgumentException.
        val deviceUid = intent?.extras?.getString("deviceUid")
                ?: throw IllegalArgumentException("device uid not in intent")
        return BrightnessSettingsPresenter(deviceUid, sdk, bluetoothHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede the construct calls: the lazy list lookups and the toolbar lookup need the
        // inflated layout.
        setContentView(R.layout.activity_brightness_settings)

        constructToolbar()
        constructLiveContent()
        constructBrightnessIntensity()
    }

    /**
     * Static helpers that let Java callers reach the private lists and trigger back navigation.
     */
    companion object {
        @JvmStatic
        fun findLiveContentList(activity: BrightnessSettingsActivity): RecyclerView = activity.liveContentList

        @JvmStatic
        fun findBrightnessIntensityList(activity: BrightnessSettingsActivity): RecyclerView = activity.brightnessIntensityList

        @JvmStatic
        fun onNavigationClicked(activity: BrightnessSettingsActivity, view: android.view.View) = activity.onBackPressed()
    }
}
