/*
 * Forwards a view click to a typed callback, so one listener class serves many lists; kind picks
 * the callback type and the item type. Only kind 3 does not call the handler directly; it calls a
 * ButtonState's nullable actionClick instead. Item casts are checked when the click happens. A
 * handler cast only checks that the handler is a one-argument function, so a handler built for
 * another type fails only when it is invoked.
 */
package ui

import android.view.View
import app.prefs.ButtonState
import app.widget.IntReceiver
import de.priverex.upb.configure.switching.FunctionViewModel
import de.priverex.upb.pairing.type.DemoDeviceModel
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DiscoveredDeviceItem
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.Room
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.upbsdk.ext.IndexedScheduleTime
import net.grandcentrix.upbsdk.helper.Preset
import net.grandcentrix.upbsdk.helper.PresetAction
import settings.backup.list.BackupItemDevice

// kind selects how handler and item are typed and dispatched
class ClickHandler<out A, out B>(
        val handler: A,
        val kind: Int,
        val item: B
): View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        // Kinds 0 to 12 each pick one item type, and the kind must match how the listener was
        // built, because nothing beyond the casts checks it.
        when (kind) {
            0 -> {
                val h = handler as (Parameter?) -> Unit
                val p = item as Parameter
                h(p)
            }
            1 -> {
                val h = handler as (Room?) -> Unit
                val p = item as Room
                h(p)
            }
            2 -> {
                val h = handler as (String?) -> Unit
                val p = item as String
                h(p)
            }
            3 -> {
                // The handler must be both an IntReceiver and a ButtonState, since both casts run;
                // a null actionClick makes the click do nothing.
                val h = handler as IntReceiver
                val p = item as Action
                (h as ButtonState).actionClick?.invoke(p)
            }
            4 -> {
                val h = handler as (DeviceItem?) -> Unit
                val p = item as DeviceItem
                h(p)
            }
            5 -> {
                val a = item as IndexedScheduleTime
                val h = handler as (IndexedScheduleTime?) -> Unit
                h(a)
            }
            // Kinds 6 to 9 are the copy screens' row clicks: the handler gets the row's item.
            6 -> {
                val h = handler as (ConfigurableDevice?) -> Unit
                val a = item as ConfigurableDevice
                h(a)
            }
            7 -> {
                val h = handler as (PresetAction?) -> Unit
                val a = item as PresetAction
                h(a)
            }
            8 -> {
                val h = handler as (Preset?) -> Unit
                val a = item as Preset
                h(a)
            }
            9 -> {
                val h = handler as (ScheduleTime?) -> Unit
                val a = item as ScheduleTime
                h(a)
            }
            10 -> {
                val h = handler as (FunctionViewModel?) -> Unit
                val a = item as FunctionViewModel
                h(a)
            }
            11 -> {
                val h = handler as (DiscoveredDeviceItem?) -> Unit
                val a = item as DiscoveredDeviceItem
                h(a)
            }
            12 -> {
                val h = handler as (DemoDeviceModel?) -> Unit
                val a = item as DemoDeviceModel
                h(a)
            }
            else -> {
                // Every kind outside 0 to 12, negatives included, ends up here. Unlike the other
                // branches, this handler takes a non-null BackupItemDevice.
                val h = handler as (BackupItemDevice) -> Unit
                val a = item as BackupItemDevice
                h(a)
            }
        }
    }

}
