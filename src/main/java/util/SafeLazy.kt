/*
 * Lazy value computed once under double-checked locking and then cached. The volatile holder is
 * read without a lock, and only a miss takes the lock and checks again before running the
 * initializer.
 */
package util

import java.io.Serializable

class SafeLazy<T>(var initializer: (() -> T)?) :
        Lazy<T>, Serializable {

    @Volatile
    private var holder: Any? = UNINITIALIZED_VALUE
    val lock = this

    val _value: T
        get() {
            val _v1 = holder
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }
            return synchronized(lock) {
                val _v2 = holder
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, holder stays unset and the next read retries.
                    // After success the initializer is dropped so it no longer keeps its captured
                    // references.
                    val typedValue = initializer!!()
                    holder = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override val value: T
        get() = _value

    override fun isInitialized(): Boolean = holder !== UNINITIALIZED_VALUE

    /**
     * Before the first read it prints a notice and does not run the initializer.
     */
    override fun toString(): String = if (holder !== UNINITIALIZED_VALUE) _value.toString() else "Lazy value not initialized yet."
}

/**
 * Marks a [SafeLazy] whose value has not been computed yet.
 */
private object UNINITIALIZED_VALUE
