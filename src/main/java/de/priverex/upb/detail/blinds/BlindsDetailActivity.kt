/*
 * Detail screen for a blind device: on creation it inflates the layout and makes toolbar
 * navigation finish the screen. It then adds a BlindsDetailBinder to the renderer's binding list
 * for each of three views: the toolbar, the blind control and the slats seek bar. The views are
 * found lazily, so they must not be read before the layout is set. The presenter from
 * providePresenter gets the device uid, the SDK and the localization service.
 */
package de.priverex.upb.detail.blinds

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import injection.appDi
import logging.Logger.d as logDebug
import app.schedule.ui.LocalizationService
import de.priverex.upb.R
import de.priverex.upb.detail.BaseDetailActivity
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance

class BlindsDetailActivity : BaseDetailActivity<BlindsPresenter, BlindsActionListener>(), BlindsActionListener {

    private val sdk: UpbSdk by appDi.instance()

    private val localizationService: LocalizationService by appDi.instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lazy view properties below resolve on first access, so they must first be read after
        // this call, or the lookup finds nothing.
        setContentView(R.layout.blinds_detail)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onNavigationClicked(it)
        }

        // Each view gets a render binding registered under its view id
        val toolbarRenderer = renderer
        val toolbarView: View = toolbar
        logDebug("bind ${toolbarView.javaClass.simpleName} $toolbarView")
        val toolbarId = toolbarView.id
        val toolbarBindings = toolbarRenderer.bindingsFor(toolbarId)
        // Earlier bindings for this id are only logged and stay in the list; the new binder is
        // appended after them.
        if (toolbarBindings.size > 0) {
            logDebug(" - $toolbarId already has ${toolbarBindings.size} bindings")
            logDebug(" - bindings: " + toolbarBindings.joinToString("\n"))
        }
        // The last argument differs per view: 0 for the toolbar, 1 for the blind control and 2 for
        // the slats bar.
        toolbarBindings.add(BlindsDetailBinder(toolbarId, this, 0))

        val blindsRenderer = renderer
        val blindsView: View = blindsController
        logDebug("bind ${blindsView.javaClass.simpleName} $blindsView")
        val blindsId = blindsView.id
        val blindsBindings = blindsRenderer.bindingsFor(blindsId)
        if (blindsBindings.size > 0) {
            logDebug(" - $blindsId already has ${blindsBindings.size} bindings")
            logDebug(" - bindings: " + blindsBindings.joinToString("\n"))
        }
        blindsBindings.add(BlindsDetailBinder(blindsId, this, 1))

        val slatsRenderer = renderer
        val slatsView: View = slatsController
        logDebug("bind ${slatsView.javaClass.simpleName} $slatsView")
        val slatsId = slatsView.id
        val slatsBindings = slatsRenderer.bindingsFor(slatsId)
        if (slatsBindings.size > 0) {
            logDebug(" - $slatsId already has ${slatsBindings.size} bindings")
            logDebug(" - bindings: " + slatsBindings.joinToString("\n"))
        }
        slatsBindings.add(BlindsDetailBinder(slatsId, this, 2))
    }

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    val blindsController by lazy { findViewById<BlindView>(R.id.blindView) }
    val slatsController by lazy { findViewById<SeekBar>(R.id.sb_slats) }

    override fun providePresenter(): BlindsPresenter {
        return BlindsPresenter(deviceUid, sdk, localizationService)
    }

    /**
     * The clicked view is ignored; every navigation click leaves the screen the same way.
     */
    private fun onNavigationClicked(view: View) {
        finishAndReturn()
    }

}
