/*
 * Hosts DemoPresenter and acts as its PairingTypeView. onCreate inflates the layout, then sets up
 * the toolbar and the list. The list's row clicks go to presenter.onItemSelected, and the add menu
 * item calls presenter.addSelectedDemoDevice. The view callbacks finish the activity, start the
 * device configuration screen or show a toast.
 */
package de.priverex.upb.pairing.type

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.FirmwareScreenState
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.RenderBinding
import de.priverex.upb.R
import injection.appDi as appKodein
import divider.DividerBuilder
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import mvp.PresenterActivity

/**
 * An activity to select what type of device should be added as demo device.
 */
class DeviceTypeSelectorActivity : PresenterActivity<DemoPresenter, PairingTypeView>(), PairingTypeView {

    /**
     * Resolved through the DI container and passed to the presenter in providePresenter.
     */
    private val sdk: UpbSdk by appKodein.instance()

    private var saveButton: MenuItem? = null

    /**
     * The lookup is lazy, so the first access must come after setContentView or the view is not
     * found.
     */
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }

    val deviceAdapter = DemoDeviceAdapter()

    /**
     * Creates the toolbar
     */
    private fun constructToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The presenter's view is this activity, so navigation ends up in close and finishes it.
        toolbar.setNavigationOnClickListener { presenter.getViewOrThrow().close() }
    }

    private fun constructRecyclerView() {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
                    .also { it.supportsChangeAnimations = false }

            val dividerBuilder = DividerBuilder(context)
            // Converts 16 dp to pixels, for example 32 px at a density of 2.0, with toInt
            // truncating any fraction.
            dividerBuilder.setHeight((16 * context.resources.displayMetrics.density).toInt())
            dividerBuilder.lastCloser = true
            dividerBuilder.build()
            addItemDecoration(dividerBuilder.create())

            // A tap stores the model in the presenter, which re-renders to move the check mark.
            deviceAdapter.listener = presenter::onItemSelected
            adapter = deviceAdapter

            // Registers a render binding under the recycler view's id, the same id the presenter's
            // widget uses.
            renderer.bindingsFor(id).add(RenderBinding(id, 9, this@DeviceTypeSelectorActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upb_device_type_selection)
        constructToolbar()

        // Must follow setContentView because it reads the lazily found recycler view.
        constructRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_demo_device_type_selection, menu)

        saveButton = menu.findItem(R.id.menu_add_demo_device)

        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add_demo_device) {
            presenter.addSelectedDemoDevice()
            // Returning true marks the click as handled, so it does not reach the superclass.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun providePresenter(): DemoPresenter =
            DemoPresenter(sdk)

    override fun close() {
        finish()
    }

    override fun openDeviceConfiguration(deviceUid: String, initialConfig: Boolean) {
        startActivity(FirmwareScreenState.configureIntent(this, deviceUid, initialConfig, false))
    }

    override fun showNoSelectedItemMessage() {
        Toast.makeText(this, R.string.err_no_selected_device, Toast.LENGTH_SHORT).show()
    }
}
