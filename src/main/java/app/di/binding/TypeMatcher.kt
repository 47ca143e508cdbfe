package app.di.binding

import org.kodein.type.TypeToken

/**
 * Kodein's type checker (internal to kodein-di): whether a bound type matches a requested one,
 * down (its subtypes, DownTypeMatcher) or up (its supertypes, UpTypeMatcher).
 */
abstract class TypeMatcher {
    abstract fun matches(other: TypeToken<*>): Boolean
}
