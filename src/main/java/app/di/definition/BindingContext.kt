package app.di.definition

/** Kodein's context translator: the owner of each (key, binding, owner) entry of its DI tree. */
typealias BindingContext = org.kodein.di.bindings.ContextTranslator<*, *>
