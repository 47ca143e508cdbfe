package app.di.registry

/** Kodein's container builder: the registry a module's bindings are bound into. */
typealias BindingRegistry = org.kodein.di.DIContainer.Builder
