/*
 * Holds the views of one schedule group row. It also holds the device type, sensor type and
 * localization service that ConfigureAdapter hands to each nested time-mode adapter it builds for
 * this row.
 */
package de.priverex.upb.configure

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import de.priverex.upb.configure.timer.WeekdayFormatter
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType
import app.schedule.ui.LocalizationService
import app.startup.AppStartupHelper

internal class ScheduleGroupViewHolder(
        internal val deviceType: DeviceType,
        internal val sensorType: SensorType,
        internal val localizationService: LocalizationService,
        view: View
) : RecyclerView.ViewHolder(view) {
    internal val context: Context = itemView.context
    /**
     * Built from an AppStartupHelper for this row's context. The adapter uses it to turn the
     * group's weekdays into the summary text.
     */
    internal val weekdayFormatter: WeekdayFormatter
    val summaryView: TextView?
    val scheduleTimeList: RecyclerView?

    init {
        this.weekdayFormatter = WeekdayFormatter(AppStartupHelper(itemView.context))
        // Both views are looked up once here and stay null if the layout lacks the ids.
        this.summaryView = view.findViewById(R.id.item_schedule_group_summary)
        this.scheduleTimeList = view.findViewById(R.id.item_schedule_group_timelist)
    }
}
