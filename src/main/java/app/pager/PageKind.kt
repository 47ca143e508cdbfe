package app.pager

/**
 * The tabs of the configure screen: the general tab, the timers and the parameters.
 */
enum class PageKind {
    CONTROL, TIMER, PARAMETER
}
