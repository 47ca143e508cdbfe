/*
 * Runs the main screen: a drawer menu, a tabbed view pager that holds a favorites list and a
 * devices list, and a floating button that opens pairing. The presenter from providePresenter
 * drives the screen through the renderer. onCreate binds widget ids to each list, and the renderer
 * then calls onWidgetAdded and onWidgetRemoved. Those calls either show or hide the view with the
 * widget's id, or, for widgets carrying a BluetoothAvailability, insert or drop one error header
 * in both lists. errorId is the state shared by showBluetoothErrors and removeBluetoothErrors, so
 * each show must be followed by a remove before the next show. onWindowFocusChanged re-checks
 * availability and asks the presenter to render again.
 */
package de.priverex.upb.overview

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bluetooth.BluetoothAvailability
import app.bluetooth.BluetoothAvailabilityChecker
import app.bluetooth.BluetoothHelper

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import de.priverex.upb.R
import de.priverex.upb.detail.blinds.BlindsDetailActivity
import de.priverex.upb.detail.dimmer.DimmerDetailActivity
import de.priverex.upb.detail.switches.SwitchDetailActivity
import de.priverex.upb.detail.unknown.UnknownDetailActivity
import de.priverex.upb.overview.view.BluetoothPermissionMissingView
import de.priverex.upb.overview.view.LocationPermissionMissingView
import de.priverex.upb.overview.view.ViewPagerOverview
import de.priverex.upb.pairing.PairingDeviceActivity
import de.priverex.upb.settings.ImpressumActivity
import de.priverex.upb.settings.SettingsActivity
import de.priverex.upb.settings.WebViewActivity

import app.devicelist.BluetoothSwitchView
import app.devicelist.PermissionPromptView
import app.devicelist.RoomAdapter
import app.devicelist.WrapperAdapter

import app.configure2.RemoveDeviceFragment as RemoveDeviceDialog

import divider.DividerBuilder

import quanobex.QuanoBexUtils

import injection.appDi as kodein

import java.lang.ref.WeakReference
import java.util.Locale

import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.upbsdk.UpbSdk

import org.kodein.di.instance

import mvp.PresenterActivity as RendererActivity

import app.schedule.ui.LocalizationService

import app.widget.IntReceiver
import app.widget.WidgetButton

import binding.Binding

class OverviewActivity : RendererActivity<OverviewPresenter, OverviewView>(), OverviewView {

    private var clickedView: WeakReference<View>? = null

    // view id of the bluetooth error header currently shown in both lists
    private var errorId: Int? = null

    /**
     * These are resolved from the app's DI container on first access. sdk and bluetoothHelper go
     * to the presenter, and localizationService goes to both RoomAdapters.
     */
    private val sdk: UpbSdk by kodein.instance()
    private val localizationService: LocalizationService by kodein.instance()
    private val bluetoothHelper: BluetoothHelper by kodein.instance()

    /**
     * Each view is looked up on first read, which must come after setContentView in onCreate. An
     * earlier read finds no view, and the non-null property then throws.
     */
    private val tabs: TabLayout by lazy { findViewById<TabLayout>(R.id.tabs) }
    private val viewPager: ViewPagerOverview by lazy { findViewById<ViewPagerOverview>(R.id.viewPager) }
    private val fab: FloatingActionButton by lazy { findViewById<FloatingActionButton>(R.id.fab) }

    private val devicesList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.devicesList) }
    /**
     * This is a public JVM field so code outside Kotlin can reach it. The wrapper places its
     * header views at positions 0 and up, ahead of the wrapped room rows.
     */
    @JvmField
    val devicesAdapter = WrapperAdapter(RoomAdapter(localizationService))

    private val favoritesList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.favoritesList) }
    /**
     * This is a separate wrapper instance, so the favorites list keeps its own headers and
     * position maps.
     */
    @JvmField
    val favoritesAdapter = WrapperAdapter(RoomAdapter(localizationService))

    private val drawerLayout: DrawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawerLayout) }
    private val navItemSettings: View by lazy { findViewById<View>(R.id.navItemSettings) }
    private val navItemLicensingAgreement: View by lazy { findViewById<View>(R.id.navItemLicensingAgreement) }
    private val navItemImprint: View by lazy { findViewById<View>(R.id.navItemImprint) }
    private val navItemPrivacyPolicy: View by lazy { findViewById<View>(R.id.navItemPrivacyPolicy) }

    override fun onBackPressed() {
        // With the drawer open, Back only closes the drawer, and a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbarMain)
        setSupportActionBar(toolbar)

        // The app name serves as both the open and the close description. syncState matches the
        // toolbar icon to the drawer's current state.
        val toggle = ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // Each item passes its own view id, and onNavigationItemClicked picks the screen by that
        // id.
        navItemSettings.setOnClickListener { onNavigationItemClicked(it.id) }
        navItemLicensingAgreement.setOnClickListener { onNavigationItemClicked(it.id) }
        navItemImprint.setOnClickListener { onNavigationItemClicked(it.id) }
        navItemPrivacyPolicy.setOnClickListener { onNavigationItemClicked(it.id) }

        tabs.setupWithViewPager(viewPager)
        // With swiping off, pages change only through the tabs or showDevicesTab.
        viewPager.setSwipeEnabled(false)
        viewPager.adapter = OverviewPagerAdapter(viewPager)

        devicesList.apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator().apply {
                // Without change animations, a row updated in place is redrawn rather than
                // cross-faded.
                supportsChangeAnimations = false
            }
            setHasFixedSize(true)
            addItemDecoration(DividerBuilder(context).apply {
                showLastDivider = true
                asSpace()
            }.build())
            adapter = devicesAdapter
        }

        favoritesList.apply {
            layoutManager = LinearLayoutManager(context).apply {
                // This is the number of rows the layout manager prefetches when the list sits
                // inside another scrolling list.
                initialPrefetchItemCount = 6
            }
            // The favorites list runs no insert, remove or change animations at all.
            itemAnimator = null
            setHasFixedSize(true)
            addItemDecoration(DividerBuilder(context).apply {
                showLastDivider = true
                asSpace()
            }.build())
            adapter = favoritesAdapter
        }

        // NO_FAVORITES is shown with no binder, because its lambda returns null. The two LOAD_*
        // ids get binders that differ only in their widget id and the last argument, which is 0
        // for favorites and 1 for devices.
        renderer.bind(favoritesList) {
            bindWidget(OverviewWidget.NO_FAVORITES, ::NoFavoritesHeaderView) { null }
            bindWidget(OverviewWidget.LOAD_FAVORITES, ::RecyclerDevicesBinderHolder) { OverviewBinder(OverviewWidget.LOAD_FAVORITES, this@OverviewActivity, 0) }
        }
        renderer.bind(devicesList) {
            bindWidget(OverviewWidget.LOAD_DEVICES, ::RecyclerDevicesBinderHolder) { OverviewBinder(OverviewWidget.LOAD_DEVICES, this@OverviewActivity, 1) }
        }
        // The fab runs the click action of the button widget rendered under its id.
        renderer.bindingsFor(R.id.fab).add(Binding { widget ->
            fab.setOnClickListener { (widget as WidgetButton).clickAction?.invoke() }
        })
    }

    override fun onDestroy() {
        // detach the wrapper adapters' observers from the wrapped adapters
        devicesAdapter.run {
            // This detaches each wrapper's observer from its wrapped RoomAdapter, so later data
            // changes no longer reach a wrapper whose activity is gone.
            wrappedAdapter.unregisterAdapterDataObserver(adapterObserver)
        }
        favoritesAdapter.run {
            wrappedAdapter.unregisterAdapterDataObserver(adapterObserver)
        }
        super.onDestroy()
    }

    override fun providePresenter(): OverviewPresenter {
        // onWindowFocusChanged later casts this bluetoothHelper to BluetoothAvailabilityChecker,
        // so the injected helper has to implement it.
        return OverviewPresenter(sdk, bluetoothHelper)
    }

    override fun openRemoveDeviceDialog(deviceUid: String, deviceName: String) {
        val dialog = QuanoBexUtils.newInstance(deviceUid, deviceName, false)
        // The dialog is tagged with the simple class name of RemoveDeviceFragment in the fragment
        // manager.
        dialog.show(supportFragmentManager, RemoveDeviceDialog::class.java.simpleName)
    }

    override fun openDeviceDetail(deviceItem: DeviceItem) {
        val type = deviceItem.type
        // The device type picks the detail screen, and every branch passes the uid under the key
        // "uid". Six switch-like types share SwitchDetailActivity, and BLIND and BLINDS share
        // BlindsDetailActivity. Any other type, including ones added later, opens
        // UnknownDetailActivity. For example, an IMPULSE device opens the switch screen.
        val detailIntent = when (type) {
            DeviceType.SWITCH, DeviceType.IMPULSE, DeviceType.SD_EXTENSION, DeviceType.SWITCH_ONE, DeviceType.SWITCH_TWO, DeviceType.SWITCH_FOUR -> {
                val switchUid = deviceItem.uid
                Intent(this, SwitchDetailActivity::class.java).apply {
                    putExtra("uid", switchUid)
                }
            }

            DeviceType.DIMMER -> {
                val dimmerUid = deviceItem.uid
                Intent(this, DimmerDetailActivity::class.java).apply {
                    putExtra("uid", dimmerUid)
                }
            }

            DeviceType.BLIND, DeviceType.BLINDS -> {
                val blindsUid = deviceItem.uid
                Intent(this, BlindsDetailActivity::class.java).apply {
                    putExtra("uid", blindsUid)
                }
            }

            else -> {
                val uid = deviceItem.uid
                Intent(this, UnknownDetailActivity::class.java).apply {
                    putExtra("uid", uid)
                }
            }
        }
        startActivity(detailIntent)
    }


    override fun openDeviceScanner() {
        // The reveal starts at the fab's top-left corner (0, 0) with the fab's own width and
        // height, so the pairing screen grows out of the button.
        val options = ActivityOptionsCompat.makeClipRevealAnimation(fab, 0, 0, fab.width, fab.height).toBundle()
        startActivity(Intent(this, PairingDeviceActivity::class.java), options)
    }

    override fun showDevicesTab() {
        // Index 1 is the pager's second page.
        viewPager.currentItem = 1
    }

    private fun onNavigationItemClicked(id: Int) {
        when (id) {
            R.id.navItemSettings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.navItemImprint -> {
                startActivity(Intent(this, ImpressumActivity::class.java))
            }
            R.id.navItemPrivacyPolicy -> {
                val locale = Locale.getDefault()
                // This checks for exact equality with Locale.GERMANY, so only de_DE gets the
                // German page. For example, de_AT or de_CH open the English one.
                val url = if (locale == Locale.GERMANY) {
                    "https://www.vendor.example/595/datenschutzerklaerung/"
                } else {
                    "https://www.vendor.example/en/595/data-privacy-statement/"
                }
                // The page opens in whatever app handles ACTION_VIEW for the link.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            R.id.navItemLicensingAgreement -> {
                val title = getString(R.string.licenses)
                val intent = Intent(this, WebViewActivity::class.java).apply {
                    // The license text is a bundled asset, and the screen title comes from a
                    // string resource.
                    putExtra("url", "file:///android_asset/licenses.html")
                    putExtra("title", title)
                }
                startActivity(intent)
            }
        }
        // The drawer closes after every click, even for an id that matches no branch.
        drawerLayout.closeDrawers()
    }

    override fun onWidgetAdded(widget: IntReceiver) {
        super.onWidgetAdded(widget)
        val widgetKey = widget.data
        // Only widgets carrying a BluetoothAvailability add or remove the error headers; other
        // widgets show the view of their id, if the layout has one (the empty rows of the lists).
        if (widgetKey is BluetoothAvailability) {
            showBluetoothErrors(widget, widgetKey)
        } else {
            // The lookup can find nothing, so widgets without a matching view in the layout change
            // nothing here.
            findViewById<View>(widget.id)?.visibility = View.VISIBLE
        }
    }

    override fun onWidgetRemoved(widget: IntReceiver) {
        super.onWidgetRemoved(widget)
        val widgetKey = widget.data
        if (widgetKey is BluetoothAvailability) {
            removeBluetoothErrors()
        } else {
            // GONE frees the row's space rather than just hiding it.
            findViewById<View>(widget.id)?.visibility = View.GONE
        }
    }

    /**
     * The header's position is found through headerTypes by errorId. errorId is dereferenced with
     * !!, so this must follow a showBluetoothErrors.
     */
    private fun removeBluetoothErrors() {
        listOf(favoritesAdapter, devicesAdapter).forEach { l ->
            val headerErrorId = l.headerTypes[errorId!!]
            // A list with no header under this id is skipped, and the other list is still handled.
            if (headerErrorId != null) {
                l.headers.removeAt(headerErrorId)
                l.notifyItemRemoved(headerErrorId)
            }
        }
        // Clearing errorId lets the require in the next showBluetoothErrors pass.
        errorId = null
    }

    private fun showBluetoothErrors(widget: IntReceiver, widgetKey: BluetoothAvailability) {
        // This throws IllegalArgumentException if the previous error header was never removed,
        // which enforces the show-then-remove order.
        require(errorId == null) {
            "errorId=$errorId still set and not cleared"
        }

        // One id is shared by both lists' headers, so removeBluetoothErrors finds both with a
        // single lookup.
        errorId = View.generateViewId()

        listOf(favoritesAdapter, devicesAdapter).forEach { l ->
            val view = when (widgetKey) {
                BluetoothAvailability.MISSING_LOCATION_PERMISSION ->
                    if (Build.VERSION.SDK_INT >= 23) {
                        LocationPermissionMissingView(this)
                    } else {
                        throw IllegalStateException("location disabled state reached for a pre marshmallow device")
                    }

                BluetoothAvailability.LOCATION_DISABLED -> PermissionPromptView(this)

                BluetoothAvailability.BLUETOOTH_UNAVAILABLE -> PermissionPromptView(this)

                BluetoothAvailability.BLUETOOTH_DISABLED -> BluetoothSwitchView(this)

                BluetoothAvailability.MISSING_BLUETOOTH_PERMISSION ->
                    if (Build.VERSION.SDK_INT >= 23) {
                        BluetoothPermissionMissingView(context = this)
                    } else {
                        throw IllegalStateException("bluetooth disabled state reached for a pre marshmallow device")
                    }

                else -> throw IllegalStateException("can't create a view for $widget")
            }
            view.id = errorId!!

            // append the view as header and remember its position by id and vice versa
            val headerId = view.id
            // View.generateViewId only returns positive ids, so this holds for the id set above.
            require(headerId > 0) { "Header views need an id" }
            l.headers.add(view)
            // The new header takes the last header slot. With no headers it lands at position 0,
            // and after one existing header at 1. headerIds maps position to id and headerTypes
            // maps id to position, and removal reads the second map.
            val position = l.headers.size - 1
            l.headerIds[position] = headerId
            l.headerTypes[headerId] = position
            l.notifyItemInserted(position)

            // Rendering the availability value into the header lets it show the state it reports.
            renderer.render(view, widgetKey)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs on every focus change, for example when a permission dialog or the system
        // settings screen closes. Availability is re-read and rendered again only while a view is
        // attached to the presenter.
        if (presenter.isViewAttached) {
            presenter.bluetoothState = (presenter.bluetoothHelper as BluetoothAvailabilityChecker).checkAvailability()
            presenter.dispatchRender()
        }
    }

    fun toastTriggerActionFail(action: Action) {
        // The toast text is built from the action type name and the device uid and is not taken
        // from string resources.
        Toast.makeText(this, "failed sending " + action.type.name + " to " + action.deviceUid,
                Toast.LENGTH_SHORT).show()
    }

    fun toastTriggerActionSuccess(action: Action) {
        // This follows the same format as the failure toast, with the success wording.
        Toast.makeText(this, "successfully sent " + action.type.name + " to " + action.deviceUid,
                Toast.LENGTH_SHORT).show()

    }

    /**
     * The drawer clicks and view lookups as statics, for OverviewClickListener and OverviewProvider.
     */
    companion object {
        @JvmStatic fun onSettingsItemClick(activity: OverviewActivity, view: View) = activity.onNavigationItemClicked(view.id)
        @JvmStatic fun onLicensingItemClick(activity: OverviewActivity, view: View) = activity.onNavigationItemClicked(view.id)
        @JvmStatic fun onImprintItemClick(activity: OverviewActivity, view: View) = activity.onNavigationItemClicked(view.id)
        @JvmStatic fun onPrivacyPolicyItemClick(activity: OverviewActivity, view: View) = activity.onNavigationItemClicked(view.id)
        /**
         * Every find* reads a lazy property, so its first call triggers the view lookup and must
         * come after setContentView.
         */
        @JvmStatic fun findNavItemSettings(activity: OverviewActivity) = activity.navItemSettings
        @JvmStatic fun findNavItemLicensingAgreement(activity: OverviewActivity) = activity.navItemLicensingAgreement
        @JvmStatic fun findNavItemImprint(activity: OverviewActivity) = activity.navItemImprint
        @JvmStatic fun findNavItemPrivacyPolicy(activity: OverviewActivity) = activity.navItemPrivacyPolicy
        @JvmStatic fun findTabs(activity: OverviewActivity) = activity.tabs
        @JvmStatic fun findViewPager(activity: OverviewActivity) = activity.viewPager
        @JvmStatic fun findFab(activity: OverviewActivity) = activity.fab
        @JvmStatic fun findDevicesList(activity: OverviewActivity) = activity.devicesList
        @JvmStatic fun findFavoritesList(activity: OverviewActivity) = activity.favoritesList
        @JvmStatic fun findDrawerLayout(activity: OverviewActivity) = activity.drawerLayout
    }
}
