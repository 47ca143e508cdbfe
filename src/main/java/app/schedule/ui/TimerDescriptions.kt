/*
 * Turns schedule timers into readable text for the timer screens, and holds a few small Android
 * helpers. describeTimer builds an action phrase, from the sensor type for motion and presence
 * sensors and otherwise from the device type, then joins it with the formatted weekdays.
 * describeScheduleTime formats the trigger time and adds a note for random timers. Completables
 * passed to registerTimerHandler run without being kept, and their errors go to a fresh
 * ErrorReporter from createErrorReporter. The TimerDescriptions object forwards to the top-level
 * functions so Java code can call them as static methods.
 */
package app.schedule.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.activity.FirmwareScreenState
import de.priverex.upb.R
import de.priverex.upb.configure.timer.WeekdayFormatter
import de.priverex.upb.settings.backup.BackupActionFunction
import errors.ErrorReporter
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.percentageValue
import net.grandcentrix.upbsdk.ext.toSchedulingResult
import io.reactivex.Completable
import resources.ContextFactory
import app.resources.ResourceContext

/**
 * BLIND and BLINDS share the blind label, and SWITCH, SWITCH_ONE, SWITCH_TWO and SWITCH_FOUR share
 * the switch label, while UNKNOWN and DEMO get the generic device label.
 */
internal infix fun DeviceType.nameIn(resources: ResourceContext) = when (this) {
    DeviceType.BLIND -> resources.getString(R.string.dialog_blind)
    DeviceType.SWITCH -> resources.getString(R.string.dialog_switch)
    DeviceType.DIMMER -> resources.getString(R.string.dialog_dim)
    DeviceType.IMPULSE -> resources.getString(R.string.dialog_impulse)
    DeviceType.SD_EXTENSION -> resources.getString(R.string.actor_layout_sd_controls)
    DeviceType.UNKNOWN, DeviceType.DEMO -> resources.getString(R.string.dialog_device)
    DeviceType.SWITCH_ONE, DeviceType.SWITCH_TWO, DeviceType.SWITCH_FOUR -> resources.getString(R.string.dialog_switch)
    DeviceType.BLINDS -> resources.getString(R.string.dialog_blind)
}

/**
 * Runs the Completable and forgets it; an error goes to an [ErrorReporter].
 */
fun Completable.registerTimerHandler() {
    // Each call makes a new reporter, so no reporter is shared between subscriptions.
    val errorReporter = createErrorReporter()
    // The success callback is empty, so only an error produces any visible effect.
    subscribe({}, errorReporter)
}

/**
 * Puts a hyphen before every character at an even index except the first, grouping the text in
 * pairs: "A1B2C3" becomes "A1-B2-C3", "ABC" becomes "AB-C", and an empty string stays empty.
 */
internal fun String.hyphenateAddress(): String {
    val sb = StringBuilder()
    for ((index, char) in withIndex()) {
        if (index % 2 == 0 && index != 0) {
            sb.append("-")
        }
        sb.append(char)
    }
    return sb.toString()
}

fun describeTimer(
    time: ScheduleTime,
    buildContext: ResourceContext,
    deviceType: DeviceType,
    sensorType: SensorType,
    localizationService: LocalizationService
): String {
    // Since && binds tighter than ||, the IMPULSE exclusion applies only to PRESENCE_DETECTOR, and
    // both motion detectors take the sensor branch for any device type.
    val description = when {
        sensorType == SensorType.MOTION_DETECTOR_11
                || sensorType == SensorType.MOTION_DETECTOR_22
                || sensorType == SensorType.PRESENCE_DETECTOR && deviceType != DeviceType.IMPULSE -> {
            // A sensor timer without parameters gets an empty action phrase, but the weekdays are
            // still added below.
            if (time.parameters.isEmpty()) {
                ""
            } else {
                val param = time.parameters[0]
                // The first parameter's integer value is matched against its enum options, and if
                // no option matches, the phrase is empty.
                val value = param.enumValues.firstOrNull { it.value == param.value.intValue }
                if (value != null) {
                    // If the option points to other parameters, the first one's percentage is
                    // shown, and getValue throws NoSuchElementException if the map lacks that id.
                    if (value.associatedParameterIds.isNotEmpty()) {
                        val idParam =
                            time.parameterMap.getValue(value.associatedParameterIds[0])
                        buildContext.getString(R.string.timer_view_schedule_description_sensor_params, idParam.percentageValue)
                    } else {
                        localizationService.localize(value.localizationKey)
                    }
                } else {
                    ""
                }
            }
        }
        else -> {
            when (deviceType) {
                DeviceType.BLIND -> {
                    buildString {
                        // A blind timer must carry the absolute percentage parameter, or
                        // describing it throws IllegalArgumentException.
                        val param = time.parameters.find { it.uid == ParameterId.SB_ABS_BLINDS_PERCENTAGE }
                            ?: throw IllegalArgumentException("Timer for blinds device has to have param SB_ABS_BLINDS_PERCENTAGE")
                        val paramValue = param.value.intValue
                        append(
                            when (paramValue) {
                                param.minValue -> buildContext.getString(R.string.timer_view_schedule_description_blind_up)
                                param.maxValue -> buildContext.getString(R.string.timer_view_schedule_description_blind_down)
                                else -> buildContext.getString(
                                    R.string.timer_view_schedule_description_blind_level,
                                    param.percentageValue
                                )
                            }
                        )

                        // The slat text is optional and is appended right after the position text
                        // with no separator added here.
                        val slatParam = time.parameters.firstOrNull { it.uid == ParameterId.SB_ABS_SLATS_PERCENTAGE }
                        if (slatParam != null) {
                            val slatParamValue = slatParam.value.intValue
                            append(
                                when (slatParamValue) {
                                    slatParam.minValue -> buildContext.getString(R.string.timer_view_schedule_description_blind_slat_up)
                                    slatParam.maxValue -> buildContext.getString(R.string.timer_view_schedule_description_blind_slat_down)
                                    else -> buildContext.getString(
                                        R.string.timer_view_schedule_description_blind_slat_level,
                                        slatParam.percentageValue
                                    )
                                }
                            )
                        }
                    }
                }
                DeviceType.SWITCH -> {
                    // Takes the first parameter that is either the on/off switch or the
                    // motion-detector switch action.
                    val param = time.parameters.find { it.uid == ParameterId.SW_ON_OFF || it.uid == ParameterId.MD_SWITCH_TIMER_ACTION }
                        ?: throw IllegalArgumentException("Timer for switch device has to have param SW_ON_OFF")
                    when (param.value.intValue) {
                        // The minimum or 0 reads as off, and any other value reads as on; with a
                        // range of 0 to 1, a value of 1 gives "on".
                        param.minValue, 0 -> buildContext.getString(R.string.timer_view_schedule_description_switch_off)
                        else -> buildContext.getString(R.string.timer_view_schedule_description_switch_on)
                    }
                }
                DeviceType.DIMMER, DeviceType.SD_EXTENSION -> {
                    val param = time.parameters.find { it.uid == ParameterId.DM_ABS_DIMMING_VALUE || it.uid == ParameterId.MD_DIMMER_TIMER_ACTION }
                        ?: throw IllegalArgumentException("Timer for dimmer device has to have param DM_ABS_DIMMING_VALUE")
                    // The minimum or 0 gives off and the maximum gives on, while values in between
                    // show the dimming level, so 50 in a range of 0 to 100 shows the percentage.
                    when (param.value.intValue) {
                        param.minValue, 0 -> buildContext.getString(R.string.timer_view_schedule_description_switch_off)
                        param.maxValue -> buildContext.getString(R.string.timer_view_schedule_description_switch_on)
                        else -> buildContext.getString(R.string.timer_view_schedule_description_dimming_level, param.percentageValue)
                    }
                }
                // Impulse timers get a fixed phrase, and their parameters are not read.
                DeviceType.IMPULSE -> {
                    buildContext.getString(R.string.timer_view_schedule_description_impulse)
                }
                else -> {
                    // Device types not listed above, such as SWITCH_ONE, BLINDS, UNKNOWN or DEMO,
                    // cannot be described and throw here.
                    throw IllegalArgumentException("Cannot build timer description for device type $deviceType")
                }
            }
        }
    }

    // The weekdays are turned into a set first, so duplicates in the timer do not repeat in the
    // text.
    val weekdays = WeekdayFormatter(buildContext).formatWeekdays(time.weekdays.toSet(), true)
    return buildContext.getString(R.string.timer_view_schedule_content_description, description, weekdays)
}

fun describeScheduleTime(time: ScheduleTime, buildContext: ResourceContext, is24Hours: Boolean, isAsReachable: Boolean): String {
    // schedulingText takes isAsReachable before is24Hours, the reverse of this function's
    // parameter order.
    val description = StringBuilder(FirmwareScreenState.schedulingText(time.toSchedulingResult(), buildContext, isAsReachable, is24Hours))
    // Random timers get an extra note, separated from the time text by one space.
    if (time.random) {
        description.append(" ")
        description.append(buildContext.getString(R.string.timer_view_card_description_random))
    }
    return description.toString()
}

fun getDeviceTypeName(type: DeviceType, context: Context): String {
    // Builds a resource context from the Android context and then uses the same mapping as nameIn.
    return type nameIn ContextFactory.createResourceContext(context)
}

/**
 * Wraps one resolved color, so every view state shows the same color.
 */
fun colorState(context: Context, colorRes: Int): ColorStateList {
    return ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
}

fun hasLocationPermission(context: Context): Boolean {
    // Below Android 10, either fine or coarse location counts, while from Android 10 on only fine
    // location is accepted.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    } else {
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}

fun isLocationEnabled(context: Context): Boolean {
    // If the setting is missing, it defaults to off, so the location counts as disabled.
    val mode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
    return mode != Settings.Secure.LOCATION_MODE_OFF
}

fun createErrorReporter(): ErrorReporter {
    val action = BackupActionFunction(4)
    // The Exception is created here, so its stack trace records the path to this call and not the
    // point where the Completable failed.
    return ErrorReporter(Exception(), 17, action)
}

/**
 * The timer texts and app helpers as the screens call them.
 */
object TimerDescriptions {
    /**
     * JvmStatic makes each forwarder a real static method, so Java callers need no INSTANCE.
     */
    @JvmStatic
    fun describeTimer(time: ScheduleTime, buildContext: ResourceContext, deviceType: DeviceType, sensorType: SensorType, localizationService: LocalizationService) =
        app.schedule.ui.describeTimer(time, buildContext, deviceType, sensorType, localizationService)

    @JvmStatic
    fun describeScheduleTime(time: ScheduleTime, buildContext: ResourceContext, is24Hours: Boolean, isAsReachable: Boolean) =
        app.schedule.ui.describeScheduleTime(time, buildContext, is24Hours, isAsReachable)

    /**
     * Takes a ResourceContext directly, while getDeviceTypeName builds one from a Context.
     */
    @JvmStatic
    fun deviceTypeName(type: DeviceType, resources: ResourceContext) = type nameIn resources

    @JvmStatic
    fun getDeviceTypeName(type: DeviceType, context: Context) = app.schedule.ui.getDeviceTypeName(type, context)

    @JvmStatic
    fun colorStateList(context: Context, colorRes: Int) = colorState(context, colorRes)

    @JvmStatic
    fun hasLocationPermission(context: Context) = app.schedule.ui.hasLocationPermission(context)

    @JvmStatic
    fun isLocationEnabled(context: Context) = app.schedule.ui.isLocationEnabled(context)

    @JvmStatic
    fun createErrorReporter() = app.schedule.ui.createErrorReporter()

    @JvmStatic
    fun formatDeviceUid(uid: String) = uid.hyphenateAddress()

    /**
     * registerTimerHandler, execute, subscribe and checkResponse all do the same thing: they start
     * the Completable and send its errors to a new ErrorReporter.
     */
    @JvmStatic
    fun registerTimerHandler(completable: Completable) = completable.registerTimerHandler()

    @JvmStatic
    fun execute(completable: Completable) = completable.registerTimerHandler()

    @JvmStatic
    fun subscribe(completable: Completable) = completable.registerTimerHandler()

    @JvmStatic
    fun checkResponse(completable: Completable) = completable.registerTimerHandler()
}
