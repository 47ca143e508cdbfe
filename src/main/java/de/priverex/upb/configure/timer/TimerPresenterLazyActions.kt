package de.priverex.upb.configure.timer

import androidx.activity.FirmwareScreenState
import app.functional.Supplier
import net.grandcentrix.libupb.AstroMode

class TimerPresenterLazyActions(
        val presenter: AstroTimerPresenter,
        val caseIndex: Int
) : Supplier, (Any?) -> Any? {
    /**
     * As a row's click action: the clicked row is not needed.
     */
    override fun invoke(clicked: Any?): Any? = get()

    override fun get(): Any? {
        when(caseIndex) {
            0 -> {
                // When isEarliestMode holds, the mode moves to a LATEST variant. Otherwise it moves to an
                // EARLIEST variant. In both branches isSunriseMode picks the sunrise or sunset side.
                if(FirmwareScreenState.isEarliestMode(presenter.schedulingResult.astroMode)) {
                    val schedulingResult = presenter.schedulingResult
                    val astroMode = schedulingResult.astroMode
                    // move to the "latest" variant unless it is already selected
                    if(astroMode != AstroMode.SUNRISE_LATEST && astroMode != AstroMode.SUNSET_LATEST) {
                        // For example, SUNSET_EARLIEST becomes SUNSET_LATEST when isSunriseMode is false
                        // for it.
                        presenter.schedulingResult = schedulingResult.copy(astroMode =
                                if(!FirmwareScreenState.isSunriseMode(schedulingResult.astroMode)) AstroMode.SUNSET_LATEST
                                else AstroMode.SUNRISE_LATEST)
                    }
                }
                else {
                    val schedulingResult = presenter.schedulingResult
                    if(!FirmwareScreenState.isEarliestMode(schedulingResult.astroMode)) {
                        presenter.schedulingResult = schedulingResult.copy(astroMode =
                                if(FirmwareScreenState.isSunriseMode(schedulingResult.astroMode)) AstroMode.SUNRISE_EARLIEST
                                else AstroMode.SUNSET_EARLIEST)
                    }
                }
            }

            1 -> {
                presenter.run {
                    // The picker opens at the stored hour and minute.
                    viewOrThrow.openTimePickerDialog(
                            schedulingResult.hour,
                            schedulingResult.minute
                    )
                }
            }

            else -> {
                presenter.run {
                    // The mode is passed along with offsetMinutes, so the dialog receives both the
                    // current astro mode and the stored offset.
                    viewOrThrow.openOffsetDialog(
                            schedulingResult.astroMode,
                            schedulingResult.offsetMinutes
                    )
                }
            }
        }
        return Unit
    }
}
