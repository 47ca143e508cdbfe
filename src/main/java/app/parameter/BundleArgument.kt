/*
 * Serves as a lazy initializer over a dialog fragment's arguments: kind 0 yields the device_uid
 * string and any other kind turns the param entry into a Parameter via toParameter. Both branches
 * wrap the lookup in requireNotNull, so a missing argument bundle or key throws
 * IllegalArgumentException naming the key.
 */
package app.parameter

import net.grandcentrix.upbsdk.ext.SerializableParameter
import kotlin.reflect.KClass

// Reads one of the fragment's arguments; kind 0 is the device uid, any other kind the parameter.
class BundleArgument(
        val fragment: ParameterDialogFragment,
        val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // The when below switches on this fixed type, so only the String branch is ever
                // taken, and it returns from invoke directly.
                val type: KClass<*> = String::class
                val value: Any = when (type) {
                    Int::class -> requireNotNull(fragment.arguments?.getInt("device_uid")) { "device_uid is not in bundle" }
                    String::class -> return requireNotNull(fragment.arguments?.getString("device_uid")) { "device_uid is not in bundle" }
                    SerializableParameter::class -> requireNotNull(fragment.arguments?.getSerializable("device_uid")) { "device_uid is not in bundle" }
                    else -> throw IllegalStateException("object is not in bundle")
                }
                value as String
            }
            else -> {
                // Fixed to SerializableParameter, so the getSerializable branch runs and its
                // result is cast before conversion.
                val type: KClass<*> = SerializableParameter::class
                val value: Any = when (type) {
                    Int::class -> requireNotNull(fragment.arguments?.getInt("param")) { "param is not in bundle" }
                    String::class -> requireNotNull(fragment.arguments?.getString("param")) { "param is not in bundle" }
                    SerializableParameter::class -> requireNotNull(fragment.arguments?.getSerializable("param")) { "param is not in bundle" }
                    else -> throw IllegalStateException("object is not in bundle")
                }
                (value as SerializableParameter).toParameter()
            }
        }
    }
}
