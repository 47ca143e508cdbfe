/*
 * Lists schedule times grouped by weekdays, each group as a row with its own nested list, and
 * shows a check mark on the selected times. The outer adapter creates group holders. Each holder
 * owns one SubCopyTimeAdapter, adds it to subAdapterList and refills it with the group's times on
 * every bind. The sub adapter and its rows are inner classes, so each row reads the outer
 * selectedItems when it binds. Assigning selectedItems redraws only the affected rows across all
 * nested lists. deviceType, sensorType and localizationService must be set before the first holder
 * is created.
 */
package de.priverex.upb.configure.copy.timer.view

import adapter.BaseListAdapter as ListAdapter
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import collections.CollectionUtils
import de.priverex.upb.R
import de.priverex.upb.configure.timer.WeekdayFormatter
import divider.DividerBuilder
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerDescriptions
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.libupb.SensorType
import resources.ContextFactory
import app.fragment.util.VisibilityUtils

class CopyTimerAdapter : ListAdapter<ScheduleTimeGroup, CopyTimerAdapter.SelectableScheduleTimeGroupVH>() {

    /**
     * Must be assigned, like sensorType and localizationService, before the list creates its first
     * holder, because onCreateViewHolder passes all three on and reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var deviceType: DeviceType
    lateinit var sensorType: SensorType
    lateinit var localizationService: LocalizationService

    private var context: Context? = null

    /**
     * Holds one sub adapter for each group holder created so far, so the selectedItems setter can
     * find which nested lists show a given time; recycled holders keep their entry.
     */
    var subAdapterList = mutableListOf<SubCopyTimeAdapter>()

    var selectedItems = listOf<ScheduleTime>()
        set(value) {
            // Both differences must be taken before field is replaced below. changed holds the
            // times found in only one of the old and new lists: old [A, B] and new [B, C] give A
            // and C, while B keeps its check mark and is not redrawn.
            val add = CollectionUtils.subtract(field, value)
            val remove = CollectionUtils.subtract(value, field)
            val changed = CollectionUtils.union(add, remove)

            field = value

            // only the sub adapters holding a changed time need a redraw
            changed.forEach { scheduleTime ->
                subAdapterList
                    .filter { it.items.contains(scheduleTime) }
                    .forEach { scheduleTimeAdapter ->
                        val position = scheduleTimeAdapter.getPosition(scheduleTime)
                        scheduleTimeAdapter.notifyItemChanged(position)
                    }
            }
        }

    /**
     * Passed down on each bind to the group's sub adapter and from there to every row; while it is
     * null, rows get no click handler.
     */
    var onItemClickListener: ((ScheduleTime) -> Unit)? = null

    override fun getItemId(item: ScheduleTimeGroup): Long {
        return -1
    }

    override fun onBindViewHolder(holder: SelectableScheduleTimeGroupVH, position: Int) {
        // The !! throws NullPointerException if getItem yields null for this position.
        val item = getItem(position)!!
        holder.onBind(item, onItemClickListener)
    }

    companion object {
        /**
         * A schedule time row's click (inner view holders can hold no statics).
         */
        @JvmStatic
        fun dispatchItemClick(handler: (ScheduleTime?) -> Unit, item: ScheduleTime, view: View?) {
            handler(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableScheduleTimeGroupVH {
        val inflater = LayoutInflater.from(parent.context)
        context = parent.context
        val view = inflater.inflate(R.layout.copy_timer_item, parent, false)
        return SelectableScheduleTimeGroupVH(deviceType, sensorType, localizationService, view)
    }

    inner class SelectableScheduleTimeGroupVH(
        private val deviceType: DeviceType,
        private val sensorType: SensorType,
        private val localizationService: LocalizationService,
        schedulerGroupView: View
    ) : RecyclerView.ViewHolder(schedulerGroupView) {

        /**
         * Each holder builds its resource context and weekday formatter once, when it is created,
         * and reuses them for every group it binds.
         */
        private val buildContext = ContextFactory.createResourceContext(itemView.context)
        private val weekDayHelper = WeekdayFormatter(buildContext)

        private val textViewGroupTitle: TextView
        private val schedulerList: RecyclerView

        // Each holder creates one sub adapter and registers it so that selection changes can
        // reach its rows. A rebind, including one of a recycled holder, refills it.
        private val schedulerLogic = SubCopyTimeAdapter(deviceType, sensorType, localizationService)

        init {

            textViewGroupTitle = schedulerGroupView.findViewById(R.id.group_title)
            schedulerList = schedulerGroupView.findViewById(R.id.scheduler_list)
            // Registering in init ties the entry to holder creation, so a holder adds exactly one
            // adapter however often it is rebound.
            subAdapterList.add(schedulerLogic)
            schedulerList.addItemDecoration(DividerBuilder(schedulerList.context)
                .apply { showLastDivider = true }
                .apply { applyDefaults() }
                .build()
            )

            val topDivider = schedulerGroupView.findViewById<View>(R.id.top_divider)
            topDivider.visibility = View.VISIBLE

            val bottomDivider = schedulerGroupView.findViewById<View>(R.id.bottom_divider)
            bottomDivider.visibility = View.VISIBLE
        }

        fun onBind(
            scheduleTimeGroup: ScheduleTimeGroup,
            onItemClickListener: ((ScheduleTime) -> Unit)?
        ) {

            // Converting the weekdays to a set before formatting drops any repeated day from the
            // title.
            textViewGroupTitle.text = weekDayHelper.formatWeekdays(CollectionUtils.toSet(scheduleTimeGroup.weekdays), false)

            schedulerLogic.swap(scheduleTimeGroup.scheduleTimes)
            val context = schedulerList.context

            // A new layout manager and animator are installed on every bind, including rebinds of
            // a recycled holder.
            val layoutManager = LinearLayoutManager(context)
            val itemAnimator =
                VisibilityUtils.setupLayoutManager(schedulerList, layoutManager)
            // Without change animations, the notifyItemChanged calls from the selectedItems setter
            // switch the check mark in place instead of cross-fading the row.
            itemAnimator.supportsChangeAnimations = false

            schedulerList.itemAnimator = itemAnimator

            // Set before the adapter is attached, so rows bound from here on use this group's
            // listener.
            schedulerLogic.onItemClickListener = onItemClickListener

            schedulerList.adapter = schedulerLogic

        }

    }


    /**
     * Being an inner class of the outer adapter, its rows read the outer selectedItems directly;
     * that setter uses items and getPosition to find them.
     */
    inner class SubCopyTimeAdapter(
        private val deviceType: DeviceType,
        private val sensorType: SensorType,
        private val localizationService: LocalizationService
    ) : ListAdapter<ScheduleTime, SubCopyTimeAdapter.SelectableScheduleTimeVH>() {

        var onItemClickListener: ((ScheduleTime) -> Unit)? = null

        override fun getItemId(item: ScheduleTime): Long {
            return -1
        }

        override fun onBindViewHolder(holder: SelectableScheduleTimeVH, position: Int) {
            val item = getItem(position)!!
            holder.onBind(item, onItemClickListener)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableScheduleTimeVH {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.copy_timer_sub_item, parent, false)
            return SelectableScheduleTimeVH(deviceType, sensorType, localizationService, view)
        }

        inner class SelectableScheduleTimeVH(
            private val deviceType: DeviceType,
            private val sensorType: SensorType,
            private val localizationService: LocalizationService,
            scheduleTimeView: View
        ) : RecyclerView.ViewHolder(scheduleTimeView) {

            private val context: Context = itemView.context
            private val buildContext = ContextFactory.createResourceContext(context)

            private val textViewName: TextView
            private val textViewDescription: TextView
            private val imageViewCheck: ImageView

            init {

                textViewName = scheduleTimeView.findViewById(R.id.scheduleTimeName)
                textViewDescription = scheduleTimeView.findViewById(R.id.scheduleTimeDescription)
                imageViewCheck = scheduleTimeView.findViewById(R.id.scheduleTimeCheck)
            }

            fun onBind(item: ScheduleTime, onItemClickListener: ((ScheduleTime) -> Unit)?) {
                if (onItemClickListener != null) {
                    // The handler captures this row's item; clearing it when the listener is null
                    // stops a recycled view from still firing for the item it showed before.
                    itemView.setOnClickListener { onItemClickListener.invoke(item) }
                } else {
                    itemView.setOnClickListener(null)
                }

                // Read on every bind, so a change to the device's 12/24-hour setting shows up as
                // rows are rebound.
                val is24HourFormat = DateFormat.is24HourFormat(context)

                textViewName.text = TimerDescriptions.describeScheduleTime(item, buildContext, is24HourFormat, true)
                // INVISIBLE rather than GONE keeps the check mark's space, so the row does not
                // shift when its selection changes.
                imageViewCheck.visibility = if (selectedItems.contains(item)) View.VISIBLE else View.INVISIBLE
                textViewDescription.text = TimerDescriptions.describeTimer(
                    item,
                    buildContext,
                    deviceType,
                    sensorType,
                    localizationService
                )
            }

        }
    }


}
