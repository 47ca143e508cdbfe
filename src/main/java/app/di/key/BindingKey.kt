package app.di.key

/** Kodein's binding key: context, argument and bound type, and the tag. */
typealias BindingKey = org.kodein.di.DI.Key<*, *, *>
