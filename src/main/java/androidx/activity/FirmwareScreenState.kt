package androidx.activity

import android.content.Context
import android.content.Intent
import app.resources.ResourceContext
import app.prefs.ViewUtils
import app.widget.IntReceiver
import de.priverex.upb.R
import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.upbsdk.ext.SchedulingResult
import java.util.Locale

/**
 * Base of the firmware screen's states, and app helpers: the configure screen's intent, the
 * astro-mode tests, the text of a scheduling time and a plain widget for a widget list.
 */
abstract class FirmwareScreenState {

    companion object {

        /**
         * Opens the configure screen of [deviceUid]; [initialConfig] when the device was just
         * added, [isConnectingOngoing] when its connection is still being set up (after pairing).
         */
        @JvmStatic
        fun configureIntent(context: Context, deviceUid: String, initialConfig: Boolean, isConnectingOngoing: Boolean): Intent =
            Intent().setClassName(context, "de.priverex.upb.configure.ConfigureActivity")
                .putExtra("uid", deviceUid)
                .putExtra("initial_config", initialConfig)
                .putExtra("is_connecting_ongoing", isConnectingOngoing)

        /**
         * An astro mode with an earliest time.
         */
        @JvmStatic
        fun isEarliestMode(mode: AstroMode): Boolean = mode == AstroMode.SUNRISE_EARLIEST || mode == AstroMode.SUNSET_EARLIEST

        /**
         * A sunrise mode.
         */
        @JvmStatic
        fun isSunriseMode(mode: AstroMode): Boolean =
            mode == AstroMode.SUNRISE || mode == AstroMode.SUNRISE_EARLIEST || mode == AstroMode.SUNRISE_LATEST

        /**
         * A sunset mode.
         */
        @JvmStatic
        fun isSunsetMode(mode: AstroMode): Boolean =
            mode == AstroMode.SUNSET || mode == AstroMode.SUNSET_EARLIEST || mode == AstroMode.SUNSET_LATEST

        /**
         * The text of a scheduling time: the clock time, or for an astro mode sunrise or sunset
         * with the offset, followed (when [withTime] and the mode has an earliest or latest time)
         * by that clock time.
         */
        @JvmStatic
        fun schedulingText(result: SchedulingResult, context: ResourceContext, withTime: Boolean, is24Hours: Boolean): String {
            val time = formatTime(result.hour, result.minute, is24Hours, context.currentLocale())
            if (result.astroMode == AstroMode.DISABLED) return time
            val text = StringBuilder(context.getString(if (isSunriseMode(result.astroMode)) R.string.astro_run_mode_sunrise else R.string.astro_run_mode_sunset))
            val offset = result.offsetMinutes
            if (offset != 0) {
                text.append(' ')
                text.append(context.getString(if (offset < 0) R.string.offset_before else R.string.offset_after, Math.abs(offset)))
            }
            if (withTime && result.astroMode != AstroMode.SUNRISE && result.astroMode != AstroMode.SUNSET) {
                text.append(", ")
                text.append(time)
            }
            return text.toString()
        }

        private fun formatTime(hour: Int, minute: Int, is24Hours: Boolean, locale: Locale): String =
            if (is24Hours) {
                String.format(locale, "%02d:%02d", hour, minute)
            } else {
                String.format(locale, "%d:%02d %s", if (hour % 12 == 0) 12 else hour % 12, minute, if (hour < 12) "AM" else "PM")
            }

        /**
         * Adds a plain widget, set up by [configure], to [list].
         */
        @JvmStatic
        fun addPlainWidget(list: MutableList<in IntReceiver>, configure: (IntReceiver) -> Any?): IntReceiver =
            ViewUtils.add(list, IntReceiver(), configure)
    }
}
