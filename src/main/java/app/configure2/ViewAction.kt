/*
 * Message from ConfigurePresenter to the rename dialog: action 0 shows the illegal-character
 * error, and any other action refreshes the positive button state.
 */
package app.configure2


internal class ViewAction(private val presenter: ConfigurePresenter, private val action: Int) : net.grandcentrix.thirtyinch.ViewAction<TimerViewMessage> {

    override fun call(view: TimerViewMessage) {
        when(action) {
            0 -> {
                (view as DeviceNameFragment).showIllegalCharsError(presenter.illegalChars)
                return
            }
            else -> {
                presenter.updateButtonState(view)
            }
        }
    }
}
