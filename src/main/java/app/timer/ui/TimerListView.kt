package app.timer.ui

import mvp.BaseView

/**
 * The timer tab's view: a rendered list of the device's timers.
 */
interface TimerListView : BaseView
