/*
 * Reads one value from the owning fragment's arguments bundle, picked by kind: 0 is the device
 * name, 1 the device type, 2 the room, and any other value the pin.
 */
package app.conflict

import app.functional.Supplier
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.upbsdk.ext.SerializableRoom

class BundleValueReader (val owner: ConflictDialogFragment, val kind: Int) : Supplier {
    override fun get(): Any? {
        return when (kind) {
            0  -> {
                // A missing name or room throws IllegalArgumentException, and a missing type fails
                // its cast, while a missing pin comes back as null.
                requireNotNull(owner.arguments?.getString("bundle_device_name")) {"device name is not in bundle"}
            }
            1  -> {
                owner.arguments?.getSerializable("bundle_device_type") as DeviceType
            }
            2  -> {
                requireNotNull((owner.arguments?.getSerializable("bundle_room") as SerializableRoom).toRoom()) {"room is not in bundle"}
            }
            else  -> {
                owner.arguments?.getString("bundle_pin")
            }

        }
    }
}
