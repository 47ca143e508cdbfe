package threading

/**
 * A background thread that runs [block] once started.
 */
class ThreadStarter(block: () -> Any?) : Thread({ block() })
