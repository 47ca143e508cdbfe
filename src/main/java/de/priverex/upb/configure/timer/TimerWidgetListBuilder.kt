/*
 * Fills a WidgetList with the timer screen's rows, each tagged by setKey with a view id, in this
 * order: an optional location error, the astro section, the city row, a text row from
 * ConfigWidgetAction, the extended switch, the sunrise/sunset radio group, the offset row and the
 * description. The extended section, a WidgetBindingLambda row and the time row are appended only
 * when astroEnabled is true. Texts and actions are read from the presenter when invoke runs, so
 * later presenter changes show up only in a newly built list.
 */
package de.priverex.upb.configure.timer

import android.support.v4.media.session.AppHelpers
import androidx.activity.FirmwareScreenState
import app.binding.WidgetBindingLambda
import app.devicelist.ConfigWidgetAction
import app.functional.Transformer
import app.prefs.CountedActionState
import app.prefs.ViewUtils
import app.prefs.LocationErrorWidget
import app.prefs.SwitchState
import app.prefs.TextState
import app.resources.ResourceContext
import app.widget.IntReceiver as FixedCustomWidget
import app.widget.FieldWidget as PlainWidget
import app.widget.WidgetList
import de.priverex.upb.R
import location.LocationErrorType
import net.grandcentrix.libupb.AstroMode

class TimerWidgetListBuilder(
        val presenter: AstroTimerPresenter,
        val astroEnabled: Boolean,
        val context: ResourceContext,
        val sunEventString: String,
        val dateString: String,
        val astroMode: AstroMode
) : Transformer {
    override fun invoke(param: Any?): Any? {
        (param as WidgetList).apply {
            /* Location error, if any */
            presenter.astroData?.let { error ->
                LocationErrorWidget().apply {
                    errorType = LocationErrorType.DISABLED
                    setKey(R.id.location_error_view)
                    setEnabled(true)
                    errorType = error
                }
                        .let(this::addElement)
            }
            
            FixedCustomWidget().apply {
                setKey(R.id.timer_section_astro)
            }
                    .let(this::addElement)
            
            /* City list item */
            TextState().apply {
                setKey(R.id.list_view_city)
                // timeFormat holds the city name stored when a location result with a city
                // arrives.
                text = presenter.timeFormat
                setEnabled(true)
                action = presenter.onSunTimesLoaded
            }
                    .let(this::addElement)
            
            ViewUtils.text(
                    this,
                    ConfigWidgetAction(presenter, context, sunEventString, dateString, 4)
            )
            
            /* Extended switch */
            SwitchState().apply {
                setKey(R.id.switch_extended)
                listener = presenter.onTimeChanged
                checked = astroEnabled
            }
                    .let(this::addElement)
            
            /* Sunrise/sunset radio group */
            CountedActionState().apply {
                setKey(R.id.radio_group_sun)
                action = presenter.onDeviceError
                // count holds a view id, not a number. It is R.id.radio_sunrise when the astroMode
                // given to the constructor is a sunrise mode and R.id.radio_sunset otherwise.
                // TimerWidgetBinder checks that id, and TimerPresenterActions compares against
                // these same ids.
                count = (if(FirmwareScreenState.isSunriseMode(astroMode)) {
                    R.id.radio_sunrise
                } else {
                    R.id.radio_sunset
                })
            }
                    .let(this::addElement)
            
            /* Offset item */
            AppHelpers.addTextState(this, TimerListItemBinder(context, presenter))
            
            PlainWidget().apply {
                setKey(R.id.text_astro_description)
                // The description is derived from the current schedulingResult and the presenter's
                // 24-hour setting.
                setText(FirmwareScreenState.schedulingText(
                        presenter.schedulingResult,
                        context,
                        false,
                        presenter.is24HourFormat
                ))
            }
                    .let(this::addElement)
            if(astroEnabled) {
                FixedCustomWidget().apply {
                    setKey(R.id.timer_section_extended)
                }
                        .let(this::addElement)
    
                AppHelpers.addTextState(this,
                        WidgetBindingLambda(
                                context,
                                astroMode,
                                presenter,
                                10
                        ))
                // Kind 0 gives the time row under the astro time key, which is added only in the
                // extended section.
                AppHelpers.addTextState(this,
                        TimerListItemBinder(presenter,
                                context,
                                0 /* time item */
                        ))
            }
        }
        return Unit
    }
}
