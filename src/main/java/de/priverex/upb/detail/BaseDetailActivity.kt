/*
 * Base activity for device detail screens, carrying the actions a device view offers. These are
 * opening the configurator, additional functions or an update dialog, toggling the favourite state
 * and showing a synchronising label. The device uid is read lazily from the launching intent and
 * must be present. The options menu follows markedAsFavorite, which showFavoriteButton sets before
 * asking for the menu to be rebuilt. Leaving the screen disposes the presenter's detail
 * subscription and, for real devices, closes the connection before finishing after the transition.
 */
package de.priverex.upb.detail

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.FirmwareScreenState
import androidx.appcompat.widget.AppCompatImageButton
import de.priverex.upb.R
import de.priverex.upb.additionalfunctions.AdditionalFunctionsActivity
import app.device.DevicePresenter
import device.DeviceView
import device.FavoriteStateMessage
import app.firmware.UpdateConfirmationFragment
import net.grandcentrix.libupb.DeviceType
import mvp.PresenterActivity
import app.schedule.ui.TimerDescriptions.registerTimerHandler
import widget.ButtonBinding
import app.prefs.SliderBinder
import app.prefs.WidgetBinder
import binding.Binding
import app.prefs.ViewUtils

/**
 * P and V are declared, but the base types are fixed to DevicePresenter and DeviceView, so
 * presenter is cast to DevicePresenter wherever it is used.
 */
abstract class BaseDetailActivity<P : DevicePresenter, V : DeviceView> : PresenterActivity<DevicePresenter, DeviceView>(), DeviceView {
    /**
     * Throws IllegalArgumentException with the given message if the intent has no "uid" string.
     * The value is cached only after a successful read.
     */
    val deviceUid: String by lazy {
        requireNotNull(intent?.extras?.getString("uid")) { "device uid not in intent" }
    }

    /**
     * Mirrors the favourite state for the menu. It is false until showFavoriteButton is called.
     */
    private var markedAsFavorite = false

    /**
     * Looked up on first access, which must come after the layout is set.
     */
    private val labelIsSynchronizing: TextView by lazy { findViewById<TextView>(R.id.detail_synchronizing_label) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Maps the detail screen's views to the bindings the renderer uses for them
        renderer.bindingFactories.add { view: View -> wrapView(view) }
    }

    override fun showDeviceConfigurator(deviceUid: String, initialConfig: Boolean) {
        startActivity(FirmwareScreenState.configureIntent(this, deviceUid, initialConfig, false))
    }

    override fun showFavoriteButton(isFavorite: Boolean) {
        this.markedAsFavorite = isFavorite
        // Rebuilding the menu lets onPrepareOptionsMenu swap which favourite item is visible.
        invalidateOptionsMenu()
    }

    override fun showAdditionalFunctions(deviceUid: String) {
        startActivity(Intent(this, AdditionalFunctionsActivity::class.java).putExtra("uid", deviceUid))
    }

    override fun showIsSynchronizingLabel(isVisible: Boolean) {
        ViewUtils.setVisible(labelIsSynchronizing, isVisible)
    }

    override fun showUpdateAvailableDialog(deviceType: DeviceType) {
        val uid = deviceUid
        val fragment = UpdateConfirmationFragment()
        val bundle = Bundle()
        bundle.putString("bundle_device_uid", uid)
        // Device types map to 1 for a switch, 2 for a dimmer and 3 for a blind, with 0 for any
        // other type.
        bundle.putInt(
            "bundle_device_type",
            when (deviceType) {
                DeviceType.SWITCH -> 1
                DeviceType.DIMMER -> 2
                DeviceType.BLIND -> 3
                else -> 0
            }
        )
        fragment.arguments = bundle
        // The fragment's simple class name is used as its tag.
        fragment.show(supportFragmentManager, UpdateConfirmationFragment::class.java.simpleName)
    }

    override fun onBackPressed() {
        // A back press runs the same cleanup as an explicit finishAndReturn.
        finishAndReturn()
    }

    override fun finishAndReturn() {
        val p = presenter as DevicePresenter
        p.detailSubscription?.dispose()
        // Demo devices skip closing. For other devices the close result is handed to
        // registerTimerHandler.
        if (!p.demoDevice) {
            registerTimerHandler(p.sdk.closeConnection(p.deviceUid, p.device?.mac ?: ""))
        }
        supportFinishAfterTransition()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) return super.onPrepareOptionsMenu(menu)

        // Exactly one of the two favourite items is visible at a time.
        menu.findItem(R.id.action_mark_favorite).isVisible = !markedAsFavorite
        menu.findItem(R.id.action_unmark_favorite).isVisible = markedAsFavorite

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            // Settings opens the configurator in non-initial mode through the presenter's current
            // view, which must be attached.
            val p = presenter as DevicePresenter
            (p.getViewOrThrow() as DeviceView).showDeviceConfigurator(p.deviceUid, false)
            return true
        } else if (item.itemId == R.id.action_mark_favorite) {
            val p = presenter as DevicePresenter
            // The presenter and the view are updated first. Then the flag is saved through the
            // sdk, and the menu is rebuilt.
            p.favorite = true
            p.sendToView(FavoriteStateMessage(true))

            registerTimerHandler(p.sdk.setFavoriteFlag(p.deviceUid, true))
            invalidateOptionsMenu()
            return true
        } else if (item.itemId == R.id.action_unmark_favorite) {
            val p = presenter as DevicePresenter
            p.favorite = false
            p.sendToView(FavoriteStateMessage(false))

            registerTimerHandler(p.sdk.setFavoriteFlag(p.deviceUid, false))
            invalidateOptionsMenu()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    abstract override fun providePresenter(): P

    companion object {
        /**
         * The binding of a view of a detail screen, or null for views bound otherwise.
         */
        @JvmStatic
        fun wrapView(view: View): Binding? =
                when (view) {
                    is Button -> ButtonBinding(view)
                    is TextView -> when (view.id) {
                        // Button is matched before TextView because Button subclasses TextView. Text
                        // views with other ids show a text widget's label.
                        R.id.dimValueDefaultItem, R.id.dimValueDoubleDefaultDecimalsItem -> SliderBinder(view)
                        else -> WidgetBinder(view)
                    }
                    is AppCompatImageButton -> when (view.id) {
                        // Image buttons are mapped by id. Slats items get slider bindings, the
                        // blind move buttons get button bindings, and the dim toggle and switch
                        // output get widget bindings. Any other image button gets no binding.
                        R.id.slatsValueDoubleDefaultDecimalsItem, R.id.slatsValueDefaultItem -> SliderBinder(view)
                        R.id.blinds_move_up, R.id.blinds_move_down -> ButtonBinding(view)
                        R.id.dimToggle, R.id.switchOutput -> WidgetBinder(view)
                        else -> null
                    }
                    else -> null
                }
    }
}
