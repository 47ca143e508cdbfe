/*
 * Registers binding definitions with a BindingRegistry under an optional module name, building
 * each lookup key from the definition's context, argument and created types.
 */
package app.di.binding

import app.di.definition.BindingDefinition
import org.kodein.di.DI.Key as BindingKey
import app.di.registry.BindingRegistry

import org.kodein.type.TypeToken

internal open class ModuleRegistration(
    private val moduleName: String?,
    val prefix: String,
    val importedModules: Set<Any>,
    private val registry: BindingRegistry
) {
    val universalType: TypeToken<*> = TypeToken.Any

    fun registerBinding(binding: BindingDefinition) {
        // The key's last component, its tag, is null, so every binding registered here is
        // untagged.
        val key = BindingKey(
            binding.contextType,
            binding.argType,
            binding.createdType,
            null
        )
        registry.bind(key, binding, moduleName)
    }
}
