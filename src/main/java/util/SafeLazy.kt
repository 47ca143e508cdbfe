package util

import java.io.Serializable

/**
 * Double-checked lazy holder: after the first read the volatile field is read without locking.
 */
class SafeLazy<T>(var initializer: (() -> T)?) :
        Serializable {

    @Volatile
    var value: Any? = UNINITIALIZED_VALUE
    val lock = this

    val _value: T
        get() {
            val _v1 = value
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }
            return synchronized(lock) {
                val _v2 = value
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, value stays unset and the next read retries.
                    val typedValue = initializer!!()
                    value = typedValue
                    // Dropped after success so its captured references can be collected.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun toString(): String = if (value !== UNINITIALIZED_VALUE) _value.toString() else "Lazy value not initialized yet."
}
