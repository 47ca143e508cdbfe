package app.prefs

/**
 * The rooms of a device list, with the uids of the connected devices as the selection
 * ([items3]) and the number of connections as the most that can be selected ([count]).
 */
class WidgetDevices : ExtendedState() {
    fun setItems2(items: List<Any>) {
        items3 = items
    }
}
