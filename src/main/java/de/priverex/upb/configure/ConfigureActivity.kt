/*
 * Hosts device configuration. It builds ConfigurePresenter from a uid and two boolean intent
 * extras, wires the toolbar, options menu, pager and renderer bindings, and forwards user actions
 * to the presenter. Results from PinActivity decide the outcome: OK promotes the pending
 * configurable device, while cancel either shows a result or removes the device. The save menu
 * item commits the device through the SDK, and its visibility follows isSaveButtonEnabled when the
 * menu is prepared. Back presses and toolbar navigation both go through presenter.removeDevice
 * instead of finishing directly.
 */
package de.priverex.upb.configure

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.AppHelpers
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.binding.ViewBindingAdapter
import com.google.android.material.tabs.TabLayout
import app.configure2.ResultFragment
import de.priverex.upb.R
import app.bluetooth.BluetoothHelper
import de.priverex.upb.configure.pin.CheckPin
import de.priverex.upb.configure.pin.PinActivity
import location.LocationService
import injection.appDi
import app.configure.LocationErrorDialogFragment
import app.configure.OnLocationErrorListener
import logging.Logger
import mvp.PresenterActivity
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.helper.DeviceLocation
import net.grandcentrix.upbsdk.helper.createKassel
import org.kodein.di.instance
import app.pager.DevicePagerAdapter
import app.confirm.ShowResultAction
import app.prefs.ViewUtils
import app.prefs.WidgetBinder

/**
 * This Activity is used for configuring any device.
 */
class ConfigureActivity : PresenterActivity<ConfigurePresenter, ConfigureView>(), ConfigureView, OnLocationErrorListener
{
    private val sdk: UpbSdk by appDi.instance()
    private val bluetoothHelper: BluetoothHelper by appDi.instance()
    private val locationService: LocationService by appDi.instance()

    @Suppress("unused")
    val tabs by lazy { findTabLayout(this) }
    @Suppress("unused")
    val viewPager by lazy { findViewPager(this) }
    @Suppress("unused")
    val imageConnectionState by lazy { findImageConnectionState(this) }
    @Suppress("unused")
    val bluetoothErrorState by lazy { findBluetoothErrorState(this) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for REQUEST_CODE_CHECK_PIN are acted upon; other request codes are ignored
        // in both branches.
        when (resultCode)
        {
            Activity.RESULT_CANCELED ->
            {
                if (requestCode == REQUEST_CODE_CHECK_PIN)
                {
                    // The value is a nullable Boolean. If there is no data, or no extras, or the
                    // flag is false, the code takes the removeDevice branch.
                    val continueWithoutConfig = data?.extras?.getBoolean("continue_without_config")
                    if (continueWithoutConfig == true)
                    {
                        presenter.sendToView(ShowResultAction(9))
                    }
                    else
                    {
                        presenter.removeDevice()
                    }
                }
            }
            Activity.RESULT_OK ->
            {
                if (requestCode == REQUEST_CODE_CHECK_PIN)
                {
                    // if the user was able to enter the correct pin, apply the pending configDevice
                    presenter.pendingConfigurableDevice?.let {
                        presenter.configurableDevice = it
                        presenter.dispatchRender()
                        presenter.pendingConfigurableDevice = null
                    }
                }
            }
            else ->
            {
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // allow the enter and return transitions to overlap
        window.allowEnterTransitionOverlap = true
        window.allowReturnTransitionOverlap = true

        setContentView(R.layout.activity_configure)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Each binding is registered under the view id it renders into. ConfigureBinder receives
        // the activity and a distinct index for each target view.
        renderer.getBindings(R.id.imageConnectionState).add(ConfigureBinder(this, 0))
        renderer.getBindings(R.id.action_update).add(ConfigureBinder(this, 1))
        renderer.getBindings(R.id.includeBluetooth).add(ConfigureBinder(this, 2))
        renderer.getBindings(R.id.configure_subtitle).add(WidgetBinder(findViewById<TextView>(R.id.configure_subtitle)))
        // The adapter reads the same uid extra as the presenter, so a missing uid throws here as
        // well.
        val pagerAdapter = DevicePagerAdapter(baseContext, supportFragmentManager, getDeviceUid())
        viewPager.adapter = pagerAdapter
        renderer.getBindings(R.id.view_pager).add(ViewBindingAdapter(pagerAdapter, 4, this))
        renderer.getBindings(R.id.vp_tabs).add(ConfigureBinder(this, 3))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId)
    {
        R.id.action_update ->
        {
            val presenter = presenter
            // A commit is only attempted while the presenter holds a status subscription;
            // otherwise a result action is shown and the attempt is logged.
            if (presenter.statusSubscription != null)
            {
                presenter.isCommitting = true
                // doFinally calls onCommitFinished after completion, error or disposal, so it runs
                // on both success and failure.
                presenter.sdk.commitDevice(presenter.deviceUid)
                        .doFinally { presenter.onCommitFinished() }
                        .subscribe({
                            presenter.onCommitCompleted()
                            // The success result that is shown depends on whether the presenter is
                            // in local-only mode.
                            presenter.sendToView(if (presenter.isLocalOnly) ShowResultAction(7)
                            else ShowResultAction(8))
                        }, { error -> presenter.onCommitFailed(error) })
            }
            else
            {
                presenter.sendToView(ShowResultAction(6))
                Logger.d("Can't commit configDevice which is not subscribed")
            }
            // The save action is always reported as handled, whether or not a commit was started.
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean
    {
        // A null menu goes straight to super without touching the save item.
        if (menu == null)
        {
            return super.onPrepareOptionsMenu(menu)
        }

        val saveMenuItem = menu.findItem(R.id.action_update)
        // Changing isSaveButtonEnabled alone does not update the menu; the new value only takes
        // effect the next time the menu is prepared.
        saveMenuItem.isVisible = isSaveButtonEnabled
        return super.onPrepareOptionsMenu(menu)
    }

    @JvmField
    var isSaveButtonEnabled = false

    override fun providePresenter(): ConfigurePresenter
    {
        val deviceUid = getDeviceUid()
        // getBoolean returns false for a missing key when extras exist, so these throws only fire
        // when the intent or its extras are null.
        val initialConfig = intent?.extras?.getBoolean("initial_config")
                ?: throw IllegalArgumentException("initial config flag not in intent, use Context.ConfigureDeviceIntent")
        val isConnectingOngoing = intent?.extras?.getBoolean("is_connecting_ongoing")
                ?: throw IllegalArgumentException("isConnectingOngoing flag not in intent, use Context.ConfigureDeviceIntent")
        return ConfigurePresenter(deviceUid, sdk, bluetoothHelper, locationService,
                initialConfig, isConnectingOngoing)
    }

    override fun goToOverview()
    {
        val intent = ViewUtils.mainIntent(this)
        // Combining NEW_TASK with CLEAR_TASK removes the current task, so the main screen becomes
        // its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    // super is not called, so leaving the screen depends on what removeDevice does.
    override fun onBackPressed()
    {
        presenter.removeDevice()
    }

    override fun closeAfterSuccessfulConfiguration()
    {
        supportFinishAfterTransition()
    }

    override fun closeBecauseDeviceNotFound()
    {
        supportFinishAfterTransition()
    }

    override fun closeBecauseCanceled()
    {
        supportFinishAfterTransition()
    }

    override fun openConfigCommitFailedDialog()
    {
        val dialog = ResultFragment()
        dialog.show(supportFragmentManager, ResultFragment::class.java.simpleName)
    }

    override fun openPinPadToCheckPin(deviceUid: String, correctPin: String, isConnectingOngoing: Boolean)
    {
        val intent = Intent(this, PinActivity::class.java)
        intent.putExtra("pin_mode", CheckPin(correctPin, isConnectingOngoing))
        intent.putExtra("device_uid", deviceUid)
        startActivityForResult(intent, REQUEST_CODE_CHECK_PIN)
    }

    override fun onRetryLocationClicked()
    {
        // displayName is reset before location is requested again, the same as in
        // onSetLocationClicked.
        presenter.displayName = false
        presenter.subscribeLocation()
    }

    override fun onSetLocationClicked()
    {
        presenter.displayName = false
        // set the location to Kassel
        presenter.updateLocation(DeviceLocation().createKassel())
    }

    override fun openLocationErrorDialog(deviceName: String)
    {
        // The dialog comes from AppHelpers but is tagged with the LocationErrorDialogFragment
        // class name.
        val dialog = AppHelpers.locationErrorDialog(deviceName, false)
        dialog.show(supportFragmentManager, LocationErrorDialogFragment::class.java.simpleName)
    }

    // Bluetooth availability is re-checked and rendered on every focus change, gained or lost, but
    // only while the presenter has a view attached.
    override fun onWindowFocusChanged(hasFocus: Boolean)
    {
        super.onWindowFocusChanged(hasFocus)
        val presenter = presenter
        if (presenter.isViewAttached)
        {
            presenter.bluetoothState = presenter.bluetoothHelper.checkAvailability()
            presenter.dispatchRender()
        }
    }

    // The uid is read from the "uid" extra. Both onCreate and providePresenter call this, so a
    // missing uid fails early.
    private fun getDeviceUid() = intent?.extras?.getString("uid")
            ?: throw IllegalArgumentException("configDevice uid not in intent, use Context.ConfigureDeviceIntent")

    companion object
    {
        // The PIN check is started with this request code, and both result branches match on it.
        private const val REQUEST_CODE_CHECK_PIN = 845

        // The view argument is ignored; the click behaves exactly like a back press.
        @JvmStatic
        fun onNavigationClick(activity: ConfigureActivity, view: View) = activity.onBackPressed()

        @JvmStatic
        fun findImageConnectionState(activity: ConfigureActivity) =
                activity.findViewById<ImageView>(R.id.imageConnectionState)

        @JvmStatic
        fun findViewPager(activity: ConfigureActivity) =
                activity.findViewById<ViewPager>(R.id.view_pager)

        @JvmStatic
        fun findTabLayout(activity: ConfigureActivity) =
                activity.findViewById<TabLayout>(R.id.vp_tabs)

        @JvmStatic
        fun findBluetoothErrorState(activity: ConfigureActivity) =
                activity.findViewById<FrameLayout>(R.id.includeBluetooth)
    }
}
