/*
 * Fills a TextState row from the presenter's schedulingResult, with the row chosen by kind. Kind 1
 * shows offsetMinutes and toggles on click through onGroupToggled. Every other kind shows the
 * scheduled hour and minute and selects on click through onGroupSelected. The row is changed in
 * place, and invoke returns Unit.
 */
package de.priverex.upb.configure.timer

import app.functional.Transformer
import app.prefs.TextState
import app.resources.ResourceContext
import de.priverex.upb.R
import java.text.DateFormat
import java.util.Calendar

class TimerListItemBinder(
		val presenter: AstroTimerPresenter,
		val context: ResourceContext,
		val kind: Int
) : Transformer, (Any?) -> Any? {
	/**
	 * Defaults to kind 1, so a caller passing only context and presenter gets the offset row.
	 */
	constructor(
			context: ResourceContext,
			presenter: AstroTimerPresenter
	) : this(presenter, context,/* offset item */1)
	
	override fun invoke(param: Any?): Any? {
		when(kind) {
			0 /* time item */ -> (param as TextState).apply {
				setKey(R.id.list_view_astro_time)
				val hour = presenter.schedulingResult.hour
				val minute = presenter.schedulingResult.minute
		
				// In 24-hour mode the string resource formats hour and minute directly. Otherwise
				// a Calendar holding only that time goes through the locale's short time style,
				// which adds the am/pm text, e.g. hour 17 and minute 5 may show as 5:05 PM.
				val millis = if(presenter.is24HourFormat) {
					context.getString(R.string.timer_time_24,
							hour,
							minute
					)
				} else {
					// Select appropriate am/pm text
					val calendar = Calendar.getInstance()
					// Sets year, month and day to 0, then the given hour and minute, and seconds
					// to 0. The short time format reads only the time fields.
					calendar[0, 0, 0, hour, minute] = 0
			
					DateFormat.getTimeInstance(
							DateFormat.SHORT,
							context.getLocale()
					)
							.format(calendar.time)
				}
		
				text = millis
				action = presenter.onGroupSelected
			}
		
			1 /* offset item */ -> (param as TextState).apply {
				setKey(R.id.list_view_offset)
				text = (context.getString(
						R.string.timer_offset_minutes,
						presenter.schedulingResult.offsetMinutes
				))
				action = presenter.onGroupToggled
			}
		
			else /* time item */ -> (param as TextState).apply {
				setKey(R.id.list_view_time)
				val hour = presenter.schedulingResult.hour
				val minute = presenter.schedulingResult.minute
		
				val millis = if(presenter.is24HourFormat) {
					context.getString(R.string.timer_time_24,
							hour,
							minute
					)
				} else {
					// Select appropriate am/pm text
					val calendar = Calendar.getInstance()
					calendar[0, 0, 0, hour, minute] = 0
			
					DateFormat.getTimeInstance(
							DateFormat.SHORT,
							context.getLocale()
					)
							.format(calendar.time)
				}
		
				text = millis
				action = presenter.onGroupSelected
			}
		}
		return Unit
	}
}
