/*
 * Hosts the timer list. onCreateView inflates the layout, onViewCreated sets up the RecyclerView
 * and registers how built widgets are bound to row views, and providePresenter creates the
 * TimerListPresenter from the device_uid argument. The presenter's widgets reach the rows through
 * the view binder, and row taps call back into presenter actions. openTimerActivity is the target
 * of the ConfigAction that edits an existing timer.
 */
package app.timer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ViewBindingAdapter
import app.prefs.ViewUtils
import app.widget.FieldWidget
import app.widget.ListItemPreferenceWithValue
import binding.Binding
import de.priverex.upb.R
import divider.DividerBuilder
import injection.appDi
import app.pager.RecyclerStateFragment
import de.priverex.upb.configure.ConfigureAdapter
import de.priverex.upb.configure.timer.TimerActivity
import de.priverex.upb.configure.timer.TimerMode
import de.priverex.upb.util.ListItemView
import app.schedule.ui.LocalizationService
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.TimerIndex
import org.kodein.di.instance

class TimerListFragment : RecyclerStateFragment<TimerListPresenter, TimerListView>(), TimerListView {

    private val sdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.timer_list)
        val configureAdapter = ConfigureAdapter()

        recyclerView?.also {
            with(it) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator().apply {
                    // Turning off change animations stops rows that are updated in place from
                    // cross-fading when the list is rebuilt.
                    supportsChangeAnimations = false
                }
                setHasFixedSize(false)
                DividerBuilder(context).apply {
                    // 16dp converted to pixels
                    inset((16 * context.resources.displayMetrics.density).toInt())
                    build()
                }.let { addItemDecoration(it.build()) }
                configureAdapter.apply {
                    localizationService = this@TimerListFragment.localizationService
                }.also { adapter = it }
            }
        }

        // This throws if the inflated layout has no timer_list view, since the binding below needs
        // its id.
        val boundView = recyclerView!!
        val id = boundView.id
        viewBinder().bindingsFor(id).apply {
            add(ViewBindingAdapter(id, 2, configureAdapter))
        }
        // the empty-list text and the new-timer and copy rows show while built; a row's tap runs its action
        viewBinder().hooks.add { v ->
            Binding { w ->
                ViewUtils.setVisible(v, w.visible)
                if (v is TextView && w is FieldWidget) v.text = w.label
                if (v is ListItemView && w is ListItemPreferenceWithValue) {
                    v.title = w.label
                    v.isEnabled = w.enabled
                    // The listener is invoked as a no-argument function, which matches the
                    // DeviceUidAction that ButtonConfigurator sets for both buttons.
                    v.setOnClickListener { (w.listener as () -> Any?).invoke() }
                }
            }
        }
    }

    fun openTimerActivity(deviceUid: String, timerIndex: TimerIndex, mode: TimerMode) {
        startActivity(context?.let { ctx ->
            Intent(ctx, TimerActivity::class.java).apply {
                putExtra("uid", deviceUid)
                putExtra("index", timerIndex)
                putExtra("mode", mode)
            }
        })
    }

    override fun providePresenter(): TimerListPresenter {
        val deviceUid: String = when {
            // Since the declared type is String, the getString branch is the one taken, and a
            // missing argument bundle or key throws IllegalArgumentException.
            String::class == Int::class -> arguments?.getInt("device_uid") as String? ?: throw IllegalArgumentException("device_uid is not in bundle")
            String::class == String::class -> arguments?.getString("device_uid") ?: throw IllegalArgumentException("device_uid is not in bundle")
            else -> throw IllegalStateException("is not ")
        }

        return TimerListPresenter(deviceUid, sdk, localizationService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The superclass result is discarded; the returned view is the fragment_timer_list layout
        // that onViewCreated searches.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_timer_list, container, false)
    }
}
