/*
 * Runs the dimmer detail screen. The presenter is built from the activity's device uid plus an SDK
 * and a localization service, both taken from the app's Kodein container. onCreate inflates the
 * layout, installs the toolbar and registers one DimmerDetailBinder per view with the renderer.
 */
package de.priverex.upb.detail.dimmer

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import de.priverex.upb.R
import de.priverex.upb.detail.BaseDetailActivity
import de.priverex.upb.detail.CircularSeekBar
import injection.appDi
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import app.schedule.ui.LocalizationService

class DimmerDetailActivity : BaseDetailActivity<DimmerPresenter,DimmerDetailView>(),DimmerDetailView{
    override fun providePresenter() = DimmerPresenter(this.deviceUid, sdk, localizationService)

    private val sdk: UpbSdk  by appDi.instance<UpbSdk>()

    private val localizationService: LocalizationService by appDi.instance<LocalizationService>()

    /**
     * The lookup is deferred until first use, which onCreate reaches only after setContentView has
     * inflated the layout holding this view.
     */
    val dimController by lazy { findViewById<CircularSeekBar>(R.id.dimController)}

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dimmer_detail)
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener { this.finishAndReturn() }

        // Register a binding per view, keyed by the view's id
        renderer.bindingsFor(toolbar.id).add(DimmerDetailBinder(toolbar.id,this,0))

        // The last argument tells the two binders apart: 0 for the toolbar and 1 for the dial.
        renderer.bindingsFor(dimController.id).add(DimmerDetailBinder(dimController.id,this,1))
    }
}
