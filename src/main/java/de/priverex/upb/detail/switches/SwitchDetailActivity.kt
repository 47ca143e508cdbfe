/*
 * Runs the switch detail screen. The presenter is built from the device uid, an SDK and a
 * localization service taken from the app's Kodein container. onCreate inflates the layout, sets
 * the toolbar and registers one SwitchDetailBinder per view, keyed by view id.
 */
package de.priverex.upb.detail.switches

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import de.priverex.upb.R
import de.priverex.upb.detail.BaseDetailActivity
import de.priverex.upb.detail.CircularSeekBar
import injection.appDi
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import app.schedule.ui.LocalizationService

class SwitchDetailActivity : BaseDetailActivity<SwitchPresenter, SwitchDetailView>(), SwitchDetailView {

    override fun providePresenter() = SwitchPresenter(this.deviceUid, sdk, localizationService)

    private val sdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()

    val switchIndicator by lazy { findViewById<CircularSeekBar>(R.id.switchIndicator) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.switch_detail)
        setSupportActionBar(toolbar)

        // Pressing the navigation icon leaves the screen through finishAndReturn.
        toolbar.setNavigationOnClickListener { this.finishAndReturn() }


        // Register a binding per view, keyed by the view's id
        renderer.bindingsFor(toolbar.id).add(SwitchDetailBinder(toolbar.id, this, 0))
        // The last argument selects the binder's role: 0 for the toolbar and 1 for the switch
        // indicator.
        renderer.bindingsFor(switchIndicator.id).add(SwitchDetailBinder(switchIndicator.id, this, 1))

    }
}
