package broadcast

/**
 * A context handed on with the kind of work it is for.
 */
class ContextHolder(val kind: Int, val context: Any?)
