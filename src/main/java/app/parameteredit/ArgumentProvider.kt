package app.parameteredit

import app.functional.Supplier
import net.grandcentrix.upbsdk.ext.SerializableParameter

/**
 * Reads a presenter argument from the fragment's arguments: kind 0 supplies the device uid,
 * any other kind the edited parameter.
 */
class ArgumentProvider(val fragment: ParameterEditFragment,
                       val kind: Int) : Supplier {
    /**
     * Kind 0 returns the "device_uid" string and any other kind the "param" entry. A missing key
     * throws IllegalArgumentException rather than returning null.
     */
    override fun get(): Any {
        return when (kind) {
            0 -> fragment.arguments?.getString("device_uid")
                    ?: throw IllegalArgumentException("device_uid is not in bundle")
            else -> ((fragment.arguments?.getSerializable("param")
                    ?: throw IllegalArgumentException("param is not in bundle")) as SerializableParameter).toParameter()
        }
    }
}
