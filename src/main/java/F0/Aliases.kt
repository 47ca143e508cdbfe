package F0

// Short names of Play services tasks (com.google.android.gms.tasks).
typealias q_2<T> = com.google.android.gms.tasks.Task<T>
typealias a_2<T, R> = com.google.android.gms.tasks.Continuation<T, R>
typealias g_2<T> = com.google.android.gms.tasks.TaskCompletionSource<T>

/**
 * A task continuation's holder (an internal of the tasks library): [c] is the completion source it
 * completes.
 */
abstract class l_2 {
    abstract val c: Any?
}
