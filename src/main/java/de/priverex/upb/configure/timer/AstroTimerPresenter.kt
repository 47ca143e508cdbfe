/*
 * Drives a timer screen that switches between a fixed time and a sun-based astro mode, turning the
 * current scheduling result and device location into widget lists for the view. Attaching a view
 * reads the clock format, renders, then starts loading astro data. Any new schedulingResult or
 * astroData triggers a fresh render. Location loading either takes a fixed city, fails early with
 * a specific exception, or runs a geocoder city lookup on the provider's scheduler, and its
 * subscriptions are disposed when the view detaches. The device is requested from the sdk in
 * onCreate, and that subscription is kept until onDestroy.
 */
package de.priverex.upb.configure.timer

import android.support.v4.media.session.AppHelpers
import androidx.activity.FirmwareScreenState
import de.priverex.upb.R
import de.priverex.upb.configure.BaseDevicePresenter
import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import de.priverex.upb.configure.sensor.FunctionAdapter
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date
import location.CityLookupSingle
import location.InvalidLocationException
import location.LocationDisabledException
import location.LocationErrorType
import location.LocationService
import location.LocationProvider
import location.LocationResult
import location.LocationWithCity
import location.LocationWithoutCity
import location.MissingPermissionException
import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.SchedulingResult
import net.grandcentrix.upbsdk.helper.DeviceLocation
import net.grandcentrix.upbsdk.helper.createKassel
import net.grandcentrix.upbsdk.helper.hasValidCoordinates
import net.grandcentrix.upbsdk.helper.isKassel
import app.widget.IntReceiver as ViewItem
import app.widget.IntReceiver
import app.widget.WidgetList
import app.resources.ResourceContext
import app.schedule.ui.TimerDescriptions as TimeFormatter
import app.schedule.ui.hasLocationPermission
import app.schedule.ui.isLocationEnabled
import app.prefs.ArrayValueState

class AstroTimerPresenter(
    deviceUid: String,
    sdk: UpbSdk,
    schedulingResult: SchedulingResult,
    private val locationService: LocationService
) : BaseDevicePresenter<TimerSchedulingView>(deviceUid, sdk) {
    /**
     * Set through setAstroData, which also re-renders.
     */
    internal var astroData: LocationErrorType? = null
    /**
     * Read by build and loadAstroData. While null, build shows the current time as the sun time,
     * and loadAstroData sends the view an action instead of loading.
     */
    internal var location: DeviceLocation? = null

    var configurableDevice: ConfigurableDevice? = null

    /**
     * Assigning a new result re-renders at once, so callers don't call dispatchRender themselves.
     */
    var schedulingResult: SchedulingResult = schedulingResult
        set(value) {
            field = value
            dispatchRender()
        }

    fun getDevice() = configurableDevice

    /**
     * Read from the view on attach. build uses it to pick the 24-hour or 12-hour pattern.
     */
    var is24HourFormat: Boolean = false
    private val timeFormatter = TimeFormatter
    var timeFormat = ""

    /**
     * Handlers passed to widgets and subscriptions. Each pairs this presenter with a number, and
     * the two kinds reuse numbers: onGroupSelected and onTimeChanged both pass 1.
     */
    val onLocationResolved = TimerPresenterActions(this, 5)
    val onLocationError = TimerPresenterActions(this, 6)
    val onSunTimesLoaded = TimerPresenterActions(this, 7)
    val onGroupSelected = TimerPresenterLazyActions(this, 1)
    val onGroupToggled = TimerPresenterLazyActions(this, 2)
    val onOptionSelected = TimerPresenterActions(this, 8)
    val onDeviceError = TimerPresenterActions(this, 9)
    val onModeChanged = TimerPresenterLazyActions(this, 0)
    val onTimeChanged = TimerPresenterActions(this, 1)

    override fun onAttachView(view: TimerSchedulingView) {
        super.onAttachView(view)

        // Must be read before the first render, because build uses it to pick the time pattern.
        is24HourFormat = view.is24HourFormat()

        // Rendering before loading lets the screen show the stored mode while the location work is
        // pending.
        dispatchRender()

        loadAstroData()
    }

    override fun build(
        context: ResourceContext
    ): List<IntReceiver> {
        val astroMode = schedulingResult.astroMode
        // DISABLED is a plain time timer. The spinner preselects index 0, and a time section
        // follows, led by an anchor item with the timer_section_time id.
        val sections = if (astroMode == AstroMode.DISABLED) {
            val optionsSection = buildOptionsSection(context, 0)
            val timeSection = WidgetList()
            val anchor = ViewItem()
            anchor.setId(R.id.timer_section_time)
            timeSection.add(anchor)
            AppHelpers.addTextState(timeSection, TimerListItemBinder(this, context, 2))
            listOf(optionsSection, timeSection)
        } else {
            // True only for the four sunrise and sunset earliest/latest modes. The flag is handed
            // to the list builder.
            val contains = astroMode in listOf(
                AstroMode.SUNRISE_LATEST,
                AstroMode.SUNRISE_EARLIEST,
                AstroMode.SUNSET_EARLIEST,
                AstroMode.SUNSET_LATEST
            )

            val cLocation = this.location
            val timePattern = if (is24HourFormat) {
                context.getString(R.string.time_pattern_24)
            } else {
                context.getString(R.string.time_pattern_12)
            }
            var currentSunTime: Date? = null
            // Sunrise modes show the location's next sunrise, and every other astro mode shows its
            // next sunset. Without a location the value stays null.
            if (FirmwareScreenState.isSunriseMode(astroMode)) {
                if (cLocation != null) {
                    currentSunTime = cLocation.nextSunrise
                }
            } else if (cLocation != null) {
                currentSunTime = cLocation.nextSunset
            }
            // A null sun time falls back to the current moment. For example, with no location in
            // 24-hour mode the row shows the time of rendering, formatted in the context's locale.
            val sunTimePattern = SimpleDateFormat(timePattern, context.getLocale()).format(currentSunTime ?: Date())
            val description = context.getString(
                if (FirmwareScreenState.isSunriseMode(astroMode)) R.string.astro_next_sunrise else R.string.astro_next_sunset
            )
            // Index 1 preselects the astro entry of the two-entry spinner.
            val optionsSection = buildOptionsSection(context, 1)
            val builder = TimerWidgetListBuilder(this, contains, context, description, sunTimePattern, astroMode)
            val astroSection = WidgetList()
            builder.invoke(astroSection)
            listOf(optionsSection, astroSection)
        }
        // General rows come first, then the options section, then the mode-specific section.
        return buildGeneralScreen(context) + sections.flatten()
    }

    fun buildOptionsSection(context: ResourceContext, preselectedIndex: Int): WidgetList {
        // Entry 0 is the time option and entry 1 the astro option, matching the indices build
        // passes.
        val options = arrayOf(context.getString(R.string.st_time), context.getString(R.string.st_astro))
        val section = WidgetList()
        val state = ArrayValueState()
        // The spinner's position, its item and dropdown layouts, the options and the listener.
        state.setId(R.id.spinner_timer_mode)
        state.minValue = preselectedIndex
        state.maxValue = android.R.layout.simple_spinner_item
        state.step = android.R.layout.simple_spinner_dropdown_item
        state.entries = options
        state.listener = onOptionSelected
        section.add(state)
        return section
    }

    /**
     * Stores the value and re-renders in one step.
     */
    fun setAstroData(astroData: LocationErrorType?) {
        this.astroData = astroData
        dispatchRender()
    }

    /** A found location (the lookup's or the phone's) goes the way of a resolved one. */
    fun onKasselLocation(result: LocationResult) {
        onLocationResolved.invoke(result)
    }

    /**
     * Checks in order for no location, the fixed Kassel location, an error case, or a geocoder
     * lookup, and acts on the first that applies.
     */
    fun loadAstroData() {
        // Time mode has no location to load.
        if (schedulingResult.astroMode == AstroMode.DISABLED) return

        val cLocation = this.location
        if (cLocation == null) {
            // Without a location the view gets action 6, and no request starts.
            sendToView(TimerViewAction(6))
            return
        }

        // A Kassel location skips the permission checks and the geocoder. A fresh DeviceLocation's
        // Kassel coordinates go straight to onLocationResolved with the city name set.
        if (cLocation.isKassel()) {
            val kasselLocation = DeviceLocation().createKassel()
            onLocationResolved.invoke(
                LocationWithCity(
                    kasselLocation.latitude,
                    kasselLocation.longitude,
                    "Kassel"
                )
            )
            return
        }

        // Throws ClassCastException if the service is not a LocationProvider.
        val service = locationService as LocationProvider
        // The checks run in this order: invalid coordinates, then missing permission, then
        // location disabled. The first that applies becomes an error Single, so a device with
        // valid coordinates but no permission never reaches the lookup.
        val request: Single<out LocationResult> = if (!cLocation.hasValidCoordinates()) {
            Single.error(InvalidLocationException())
        } else {
            val serviceContext = service.context
            if (!hasLocationPermission(serviceContext)) {
                Single.error(MissingPermissionException())
            } else if (isLocationEnabled(serviceContext)) {
                // Only this branch does real work. The city lookup subscribes on the provider's
                // scheduler.
                CityLookupSingle(
                    LocationWithoutCity(cLocation.latitude, cLocation.longitude),
                    service.geocoder
                ).subscribeOn(service.scheduler)
            } else {
                Single.error(LocationDisabledException())
            }
        }

        // Success and error both go through FunctionAdapter wrappers. The subscription is disposed
        // when the view detaches.
        disposeIn_onDetachView(
            request.subscribe(
                FunctionAdapter(TimerPresenterActions(this, 4), 11),
                FunctionAdapter(ActionCallback(7), 13)
            )
        )
    }

    /**
     * Observes the provider's location until the view detaches. Errors go to onLocationError.
     */
    fun loadSunTimes() {
        val request = (locationService as LocationProvider).observeLocation()
        disposeIn_onDetachView(
            request.subscribe(
                FunctionAdapter(TimerPresenterActions(this, 0), 12),
                FunctionAdapter(onLocationError, 14)
            )
        )
    }

    /**
     * This subscription lasts until onDestroy rather than view detach, so it survives a view
     * detaching and attaching again.
     */
    override fun onCreate() {
        super.onCreate()
        disposeIn_onDestroy(
            sdk.getDevice(deviceUid).subscribe(
                FunctionAdapter(TimerPresenterActions(this, 2), 9),
                FunctionAdapter(TimerPresenterActions(this, 3), 10)
            )
        )
    }
}
