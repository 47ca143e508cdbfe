package app.di.binding

import org.kodein.type.t_2

/**
 * Kodein's type checker (internal to kodein-di): whether a bound type matches a requested one,
 * down (its subtypes, DownTypeMatcher) or up (its supertypes, UpTypeMatcher).
 */
abstract class TypeMatcher {
    abstract fun matches(other: t_2): Boolean
}
