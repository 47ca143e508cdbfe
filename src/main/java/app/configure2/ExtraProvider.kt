/*
 * Reads one value from the RemoveDeviceFragment arguments: action 0 returns the
 * "bundle_device_name" string, and any other action returns the "bundle_go_back_to_overview" flag.
 */
package app.configure2

import app.functional.Supplier

internal class ExtraProvider(
    private val fragment: RemoveDeviceFragment,
    private val action: Int
) : Supplier {
    override fun get(): Any {
        when(action) {
            0 -> {
                // Null arguments, or a missing name, throw IllegalArgumentException.
                return fragment.arguments?.getString("bundle_device_name") ?: throw IllegalArgumentException("device name is not in bundle")
            }
            else -> {
                return fragment.arguments?.getBoolean("bundle_go_back_to_overview") ?: throw IllegalArgumentException("called from config is not in bundle")
            }
        }
    }
}
