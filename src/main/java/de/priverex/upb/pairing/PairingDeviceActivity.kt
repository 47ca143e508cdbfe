/*
 * A screen for discovering and pairing devices, driven by a PairingPresenter built from the SDK,
 * the Bluetooth helper and the computation scheduler. onCreate sets up the device list, then
 * registers a PairingRenderBinding with the renderer for each of three views: the list, the header
 * image and the Bluetooth switch. The presenter reaches back through the PairingView methods to
 * toggle Bluetooth, open settings or start other screens. Focus regains and permission results
 * trigger updateStatus, and back presses cancel a running presenter subscription before leaving.
 */
package de.priverex.upb.pairing

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import androidx.activity.FirmwareScreenState
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mvp.PresenterActivity
import de.priverex.upb.R
import app.bluetooth.BluetoothHelper
import app.widget.IntReceiver
import de.priverex.upb.pairing.type.DeviceTypeSelectorActivity
import divider.DividerBuilder
import injection.appDi
import interceptor.ViewBindingInterceptor
import io.reactivex.schedulers.Schedulers
import app.permissions.PermissionRequester
import logging.Logger2
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import logging.Logger.d as debugLog

class PairingDeviceActivity : PresenterActivity<PairingPresenter, PairingView>(), PairingView {

    /**
     * Both are resolved lazily from the app DI container and handed to the presenter in
     * providePresenter.
     */
    private val sdk: UpbSdk by appDi.instance()
    private val bluetoothHelper: BluetoothHelper by appDi.instance()

    /**
     * These lazy lookups must not run before setContentView in onCreate, since the views do not
     * exist until then.
     */
    private val deviceList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.pairing_activity_list) }
    internal val headerImage: ImageView by lazy { findViewById<ImageView>(R.id.header_image) }
    internal val bluetoothSwitch: Switch by lazy { findViewById<Switch>(R.id.bluetooth_switch) }

    val deviceAdapter = DeviceListAdapter()

    /**
     * This runs at construction, before onCreate, so the interceptor is already among the
     * renderer's binding factories when the bindings below are added.
     */
    init {
        renderer.bindingFactories.add(ViewBindingInterceptor(2))
    }

    override fun providePresenter(): PairingPresenter {
        return PairingPresenter(sdk, bluetoothHelper, Schedulers.computation())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pairing_device)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener({ supportFinishAfterTransition() })
        with (deviceList) {
            layoutManager = LinearLayoutManager(context)
            // Change animations are off, so a row updated in place is redrawn without a
            // cross-fade.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            setHasFixedSize(true)
            // The divider also follows the last row; at a density of 2.625 its size works out to
            // 189 px (72 × 2.625).
            addItemDecoration(DividerBuilder(context).apply {
                showLastDivider = true
                // 72dp converted to pixels
                size((72 * this@with.context.resources.displayMetrics.density).toInt())
                applyDefaults()
            }.build())
            adapter = deviceAdapter
        }

        // Each of the three blocks below follows the same steps. It takes the view's id, fetches
        // the renderer's binding list for that id, logs any bindings already present, then appends
        // a PairingRenderBinding whose last argument is 0, 1 or 2. Existing bindings are left in
        // place.
        val deviceListView: View = deviceList
        debugLog("bind ${deviceListView.javaClass.simpleName} $deviceListView")
        val deviceListId = deviceListView.id
        val deviceListBindings = renderer.bindingsFor(deviceListId)
        if (deviceListBindings.size > 0) {
            debugLog(" - $deviceListId already has ${deviceListBindings.size} bindings")
            debugLog(" - bindings: " + deviceListBindings.joinToString("\n"))
        }
        deviceListBindings.add(PairingRenderBinding(deviceListId, this, 0))

        val headerImageView: View = headerImage
        debugLog("bind ${headerImageView.javaClass.simpleName} $headerImageView")
        val headerImageId = headerImageView.id
        val headerImageBindings = renderer.bindingsFor(headerImageId)
        if (headerImageBindings.size > 0) {
            debugLog(" - $headerImageId already has ${headerImageBindings.size} bindings")
            debugLog(" - bindings: " + headerImageBindings.joinToString("\n"))
        }
        headerImageBindings.add(PairingRenderBinding(headerImageId, this, 1))

        val bluetoothSwitchView: View = bluetoothSwitch
        debugLog("bind ${bluetoothSwitchView.javaClass.simpleName} $bluetoothSwitchView")
        val bluetoothSwitchId = bluetoothSwitchView.id
        val bluetoothSwitchBindings = renderer.bindingsFor(bluetoothSwitchId)
        if (bluetoothSwitchBindings.size > 0) {
            debugLog(" - $bluetoothSwitchId already has ${bluetoothSwitchBindings.size} bindings")
            debugLog(" - bindings: " + bluetoothSwitchBindings.joinToString("\n"))
        }
        bluetoothSwitchBindings.add(PairingRenderBinding(bluetoothSwitchId, this, 2))
    }

    /**
     * Back acts as cancel. The render, state and device subscriptions are checked in that order,
     * and the first still-active one is disposed; the presenter then returns to PairingIdle and
     * re-renders. Only when none is active does the activity close. For example, with the state
     * and device subscriptions active, the first press disposes the state subscription, the second
     * disposes the device one, and the third leaves.
     */
    override fun onBackPressed() {
        with (presenter) {
            when {
                renderSubscription?.isDisposed == false -> {
                    renderSubscription?.dispose()
                    viewState = PairingIdle
                    dispatchRender()
                }
                stateSubscription?.isDisposed == false -> {
                    stateSubscription?.dispose()
                    viewState = PairingIdle
                    dispatchRender()
                }
                deviceSubscription?.isDisposed == false -> {
                    deviceSubscription?.dispose()
                    viewState = PairingIdle
                    dispatchRender()
                }
                else -> { super.onBackPressed() }
            }
        }
    }

    /**
     * A view shows only while a widget is rendered into it (its binding shows it): the view of a
     * widget that left the rendered list hides.
     */
    override fun onWidgetRemoved(widget: IntReceiver) {
        findViewById<View>(widget.id)?.visibility = View.GONE
    }

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; the ?. call then does nothing.
     * The same applies in enableBluetooth.
     */
    fun disableBluetooth() {
        BluetoothAdapter.getDefaultAdapter()?.disable()
    }

    override fun close() {
        supportFinishAfterTransition()
    }

    @SuppressLint("NewApi")
    fun requestLocationPermission() {
        PermissionRequester.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    override fun enableBluetooth() {
        BluetoothAdapter.getDefaultAdapter()?.enable()
    }

    override fun openDeviceConfiguration(deviceUid: String, initialConfig: Boolean) {
        startActivity(FirmwareScreenState.configureIntent(this, deviceUid, initialConfig, true))
    }

    override fun showDemoDeviceSelector() {
        startActivity(Intent(this, DeviceTypeSelectorActivity::class.java))
    }

    /**
     * Regaining focus, for instance after a system dialog closes, refreshes status, but only while
     * the presenter has a view attached. Losing focus does nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        with(presenter) {
            when (hasFocus) {
                true -> if (this.isViewAttached) {
                    updateStatus()
                }
                false -> {}
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // bluetooth permission request
            310 -> {
                // Any entry that is not granted counts as a denial, and an empty grantResults (an
                // interrupted request) is logged as denied too. In every case the presenter
                // re-checks status afterwards.
                val result = grantResults.filterNot { it == PackageManager.PERMISSION_GRANTED }
                when {
                    result.isNotEmpty() -> Logger2.d("denied bluetooth permission")
                    grantResults.isNotEmpty() -> Logger2.d("got bluetooth permission")
                    else -> Logger2.d("denied bluetooth permission")
                }
                with (presenter) {
                    updateStatus()
                }
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The intent is started only if some activity resolves it, since startActivity without a
     * handler throws ActivityNotFoundException. Otherwise the method only makes a log call.
     */
    override fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        when {
            intent.resolveActivity(packageManager) != null -> startActivity(intent)
            else -> Logger2.shared.d()
        }
    }
}
