/*
 * Writes one prepared widget state onto the matching view of TimerSchedulingActivity, chosen by
 * caseIndex: the mode spinner, the city row, the extended switch, the sunrise/sunset radio group,
 * or the location error container. Each branch checks the widget's type first and throws
 * IllegalStateException, naming key and widget, when it does not match. Each listener is removed
 * before the view is written and attached again right after, so the write itself happens with no
 * listener set.
 */
package de.priverex.upb.configure.timer

import android.os.Build
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import binding.Binding
import app.devicelist.PermissionPromptView
import app.prefs.ArrayValueState
import app.prefs.CheckedChangeHandler
import app.prefs.CountedActionState
import app.prefs.LocationErrorWidget
import app.prefs.SwitchState
import app.prefs.TextState
import app.widget.IntReceiver
import de.priverex.upb.R
import de.priverex.upb.overview.view.LocationPermissionMissingView

/**
 * Sets event listeners and widget data for the list of timer scheduling settings customized for
 * this timer activity.
 */
class TimerWidgetBinder(val key: Int?, val timerActivity: TimerSchedulingActivity, val caseIndex: Int) : Binding {
	override fun bind(widget: IntReceiver) {
		when(caseIndex) {
		/* Timer mode spinner */
			0 -> if(widget is ArrayValueState) {
				val context = timerActivity
				// maxValue is passed as the item layout of the ArrayAdapter, step as the drop-down
				// layout and minValue as the position to select.
				val rates = widget.maxValue
				val adapter = ArrayAdapter<String>(context, rates, widget.entries)
				adapter.setDropDownViewResource(widget.step)
				val spinner = timerActivity.spinnerTimerMode
				spinner.onItemSelectedListener = null
				spinner.adapter = adapter
				spinner.setSelection(widget.minValue)
				spinner.onItemSelectedListener = TimerItemSelectedListener(0, widget)
			} else throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " +
				"$key, widget: $widget")
		
		/* City list item */
			1 -> if(widget is TextState) {
				val cityListItemView = timerActivity.listViewCity
				// Same detach, set, reattach order as the spinner, so setting the subtitle never
				// triggers the row's menu action.
				cityListItemView.setOnMenuItemClickListener(null)
				cityListItemView.subtitle = widget.text
				cityListItemView.setOnMenuItemClickListener { item -> widget.action?.invoke(item) }
			} else throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " +
				"$key, widget: $widget")
		
		/* Extended switch */
			2 -> if(widget is SwitchState) {
				val switchView = timerActivity.extendedSwitch
				// Detached so that writing isChecked does not call the switch's listener.
				switchView.setOnCheckedChangeListener(null)
				switchView.isChecked = widget.checked
				switchView.setOnCheckedChangeListener(CheckedChangeHandler(0, widget))
			} else throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " +
				"$key, widget: $widget")
		
		/* Sunrise/sunset radio group */
			3 -> if(widget is CountedActionState) {
				val sunTimeGroup = timerActivity.radioGroupSun
				sunTimeGroup.setOnCheckedChangeListener(null)
				// count holds the id of the radio button to check, as set by
				// TimerWidgetListBuilder. The TimerRadioListener built with case 1 reports the
				// user's later changes.
				sunTimeGroup.check(widget.count)
				sunTimeGroup.setOnCheckedChangeListener(TimerRadioListener(widget, 1))
			} else throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " +
				"$key, widget: $widget")
		
		/* Location error view */
			else -> if(widget is LocationErrorWidget) {
				val view = timerActivity.locationErrorView
				// The old content is removed first, so a rebind replaces the error view instead of
				// stacking a second one.
				view.removeAllViews()
				// The error view is picked by the ordinal of errorType. Ordinal 0 requires API
				// level M or higher, and below that error throws IllegalStateException. Ordinals
				// above 1 throw NoWhenBranchMatchedException.
				val errorView: FrameLayout = when(widget.errorType.ordinal) {
					0 -> {
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							error("location disabled state reached for a pre marshmallow device")
						}
						LocationPermissionMissingView(view.context, layout = R.layout.view_location_disabled_timer)
					}
					
					1 -> PermissionPromptView(view.context, R.layout.permission_prompt_location_timer, 6)
					
					else -> throw NoWhenBranchMatchedException()
				}
				view.addView(errorView)
			} else throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: " +
				"$key, widget: $widget")
		}
	}
}
