/*
 * Shows the detail page for a device of type UNKNOWN. onCreate inflates the unknown_detail layout,
 * installs the toolbar as action bar, makes its back arrow end the screen through finishAndReturn
 * and registers a binding for the toolbar's id with the renderer. providePresenter builds the
 * presenter from the base class's deviceUid and the injected services.
 */
package de.priverex.upb.detail.unknown

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.binding.ViewBindingAdapter
import de.priverex.upb.R
import de.priverex.upb.detail.BaseDetailActivity
import injection.appDi
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import app.schedule.ui.LocalizationService

/**
 * shows the details page for an UNKNOWN device
 */
class UnknownDetailActivity : BaseDetailActivity<UnknownDetailPresenter, UnknownDetailView>(), UnknownDetailView {

    private val sdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()

    /**
     * Resolved on first access, so it must not be read before setContentView has inflated the
     * layout.
     */
    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.unknown_detail)
        setSupportActionBar(toolbar)
        // finish activity on toolbar arrow click
        toolbar.setNavigationOnClickListener { finishAndReturn() }

        // register the toolbar binding with the renderer
        val toolbarId = toolbar.id
        // Bindings are kept per view id; this adds the adapter to the list for the toolbar's id.
        val toolbarBindings = renderer.bindingsFor(toolbarId)
        toolbarBindings.add(ViewBindingAdapter(toolbarId, 8, this))
    }

    override fun providePresenter(): UnknownDetailPresenter {
        // deviceUid is supplied by the base class.
        return UnknownDetailPresenter(deviceUid, sdk, localizationService)
    }

}
