/*
 * Activity that lists the devices whose configuration can be copied and lets the user pick one. It
 * sets the layout, the toolbar and a divided RecyclerView. It binds the presenter's
 * single-selectable list state to the adapter. Item clicks go to presenter.onItemClicked, and the
 * menu's save button goes to onSaveClicked.
 */
package de.priverex.upb.configure.copy.config

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import de.priverex.upb.configure.copy.BaseCopyActivity
import de.priverex.upb.configure.copy.config.view.CopyConfigAdapter
import divider.DividerBuilder
import injection.appDi
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import app.prefs.ValueState
import app.fragment.util.VisibilityUtils

class CopyConfigActivity : BaseCopyActivity<CopyConfigPresenter, CopyConfigView>(),
    CopyConfigView {
    internal val copyConfigAdapter = CopyConfigAdapter()
    private val sdk: UpbSdk by appDi.instance()
    /**
     * Lazy lookup, so the view is found only after setContentView has run in onCreate.
     */
    private val recyclerViewCopyConfig: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.copy_config_list)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copy_config_activity)

        constructToolbar()

        recyclerViewCopyConfig.apply {
            val layoutManager = LinearLayoutManager(context)
            val animator = VisibilityUtils.setupLayoutManager(this, layoutManager)
            // Change animations are turned off, so re-rendering a selection does not cross-fade
            // the rows.
            animator.supportsChangeAnimations = false
            itemAnimator = animator
            addItemDecoration(DividerBuilder(context).apply {
                // Converts 64 dp to pixels, for example 64 × 2.0 = 128 px on a density-2 screen.
                size = (64 * context.resources.displayMetrics.density).toInt()
                showLastDivider = true
                prepare()
            }.build())
            copyConfigAdapter.apply { onItemClickListener = presenter::onItemClicked }.also {
                adapter = it
            }
            // Each render of the copy_config_list state replaces the adapter items and then sets
            // the selection, with a null value meaning nothing is selected.
            renderer.bind<ValueState>(recyclerViewCopyConfig) {
                copyConfigAdapter.swap(it.items as List<ConfigurableDevice>)
                copyConfigAdapter.selectedItem = it.value as ConfigurableDevice?
            }
        }
    }

    override fun providePresenter(): CopyConfigPresenter {
        // The "uid" key matches the one written by CopyConfigIntent, and a missing uid stops
        // creation with an exception.
        val uid: String = intent.extras?.getString("uid")
            ?: throw IllegalArgumentException("device uid is not in intent")
        return CopyConfigPresenter(uid, sdk)
    }
}
