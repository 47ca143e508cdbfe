package W3

// Short names of the Kotlin function types (kotlin.jvm.functions.Function0..3).
typealias a_2 = () -> Any?
typealias l_2 = (Any?) -> Any?
typealias p_2 = (Any?, Any?) -> Any?
typealias q_2 = (Any?, Any?, Any?) -> Any?
