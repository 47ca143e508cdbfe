package app.di.definition

/** Kodein's binding: what a key is bound to, with its context, argument and created types. */
typealias BindingDefinition = org.kodein.di.bindings.DIBinding<*, *, *>
