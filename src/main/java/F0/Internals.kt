package F0

/**
 * A task continuation's holder (an internal of the tasks library): [c] is the completion source it
 * completes.
 */
abstract class l_2 {
    abstract val c: Any?
}
