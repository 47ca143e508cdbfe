/*
 * Holds the views of one schedule time row. The adapter passes this holder's device type, sensor
 * type, localization service and formatter to describeTimer when it builds the action text.
 */
package de.priverex.upb.configure

import android.content.Context
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType
import app.schedule.ui.LocalizationService
import app.startup.AppStartupHelper

internal class ScheduleTimeViewHolder(
        internal val deviceType: DeviceType,
        internal val sensorType: SensorType,
        internal val localizationService: LocalizationService,
        view: View
) : RecyclerView.ViewHolder(view) {
    internal val context: Context = itemView.context
    /**
     * Passed both to describeTimestamp for the time text and to describeTimer for the action text.
     */
    internal val timeFormatter: AppStartupHelper

    val timeView: TextView?
    val actionView: TextView?
    val activeSwitch: Switch?

    init {
        this.timeFormatter = AppStartupHelper(itemView.context)
        this.timeView = view.findViewById(R.id.item_schedule_timer_time)
        this.actionView = view.findViewById(R.id.item_schedule_timer_action)
        // On each bind the adapter clears this switch's listener before setting its checked state.
        // The views are looked up once and are null if their ids are missing.
        this.activeSwitch = view.findViewById(R.id.switchbutton)
    }
}
