package org.kodein.type

// Short names of kaverit (org.kodein.type) classes.
typealias t_2 = TypeToken<*>
// kaverit declares TypeReference internal (its generic<T>() captures T through it); the app's
// kodein.types tokens subclass it the same way, so these files reach it past that visibility.
@Suppress("INVISIBLE_REFERENCE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
typealias r_2<T> = TypeReference<T>
