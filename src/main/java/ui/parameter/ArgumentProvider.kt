/*
 * Supplies the parameter dialog's fragment arguments on demand: kind 0 yields the device uid
 * string, and any other kind rebuilds the parameter from its serialized form. The private
 * extension reads a required key typed as Int, String or SerializableParameter.
 */
package ui.parameter

import androidx.fragment.app.Fragment
import net.grandcentrix.upbsdk.ext.SerializableParameter

class ArgumentProvider(val dialog: ParameterDialogFragment, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return dialog.argument<String>("device_uid")
            }
            else -> {
                return dialog.argument<SerializableParameter>("param").toParameter()
            }
        }
    }
}

/**
 * Reads a required argument of the given type from the fragment's arguments.
 */
private inline fun <reified T : Any> Fragment.argument(key: String): T {
    val value: Any? = when (T::class) {
        Int::class -> arguments?.getInt(key)
        String::class -> arguments?.getString(key)
        SerializableParameter::class -> arguments?.getSerializable(key)
        else -> throw IllegalStateException("object is not in bundle")
    }
    // A missing key throws IllegalArgumentException here, and an unsupported type has already
    // thrown in the else branch.
    requireNotNull(value) { "$key is not in bundle" }
    return value as T
}
