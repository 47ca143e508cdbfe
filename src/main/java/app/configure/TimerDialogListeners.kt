package app.configure

import net.grandcentrix.thirtyinch.TiPresenter

/** The activity behind the delete dialog. */
interface OnTimerDeletedListener {
    fun onTimerDeleted()
}

/** The activity behind the location error dialog. */
interface OnLocationErrorListener {
    fun onSetLocationClicked()
    fun onRetryLocationClicked()
}

/** The activity behind the offset picker. */
interface OnOffsetPickedListener {
    fun onOffsetPicked(offset: Int)
}

class TimerDialogPresenter : TiPresenter<TimerDialogFragment>()

class LocationErrorPresenter : TiPresenter<LocationErrorDialogFragment>()

/** The activity behind the weekdays dialog. */
interface OnWeekdaysPickedListener {
    fun onWeekdaysPicked(weekdays: Set<net.grandcentrix.libupb.Weekday>)
}
