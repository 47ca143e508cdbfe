package app.di.binding

import app.di.definition.BindingDefinition
import app.di.key.BindingKey
import app.di.registry.BindingRegistry

import org.kodein.type.k_2
import org.kodein.type.s_2

/**
 * Registers bindings under a module name that may be null; every key is built from the binding's
 * own context, argument and value types.
 */
internal open class ModuleRegistration(
    private val moduleName: String?,
    val prefix: String,
    val importedModules: Set<Any>,
    private val registry: BindingRegistry
) {
    /**
     * The same value DownTypeMatcher treats as matching every type.
     */
    val universalType: k_2 = s_2.c

    fun registerBinding(binding: BindingDefinition) {
        // The fourth key component is always null here.
        val key = BindingKey(
            binding.contextType(),
            binding.argumentType(),
            binding.valueType(),
            null
        )
        registry.register(key, binding, moduleName)
    }
}
