package kodein.types

import app.bridge.SetupFunction

import builder.ContainerBuilder

import container.BindingContainer
import container.ContainerSetup

import core.DependencyGraph

import dicore.ScopeContext
import dicore.ScopeContexts

import tree.BindingTree

import java.util.ArrayList
import java.util.HashMap

/**
 * Builds the container once, when the object is first accessed.
 */
object SharedConfig {
    @JvmField
    val config: DependencyGraph

    init {
        val setup = SetupFunction(16)
        val containerSetup = ContainerSetup(false)
        setup.invoke(containerSetup)
        val externalSources = containerSetup.externalSources
        val builder: ContainerBuilder = containerSetup.containerBuilder
        // These casts throw ClassCastException if the builder holds other collection types.
        val tree = BindingTree(
            builder.bindings as HashMap<*, *>,
            externalSources,
            builder.translators as ArrayList<*>
        )
        val container = BindingContainer(tree, null, false, false)
        val context: ScopeContext = ScopeContexts.any
        // Callbacks get a graph bound to ScopeContexts.any; config is created only after every
        // callback has run.
        val direct = DependencyGraph(container, context)
        // Runs the callbacks registered while the container was being built
        val iterator = (builder.callbacks as List<*>).iterator()
        while (iterator.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            (iterator.next() as (Any?) -> Any?).invoke(direct)
        }
        config = DependencyGraph(container)
    }
}
