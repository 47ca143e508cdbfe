package quanobex

/**
 * An activity that opened a QuanoBex alert and is told which of its buttons was pressed.
 */
interface QuanoBexCallback {
    fun callbackQuanoBex(buttonFlag: Int)
}
