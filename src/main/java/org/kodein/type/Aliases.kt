package org.kodein.type

// Short names of kaverit (org.kodein.type) classes, joined to the library.
typealias t_2 = TypeToken<*>
