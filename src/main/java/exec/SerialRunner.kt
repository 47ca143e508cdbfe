package exec

/**
 * AppCompat's serial executor of the locale storage (package-private in the library), as far as
 * TaskRunnable's kind 3 (the wrapper of each task) reaches into it: starting the next queued task.
 */
interface SerialRunner {
    fun scheduleNext()
}
