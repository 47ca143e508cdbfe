/*
 * Stack-like pool backed by an array plus a count of filled slots. acquire pops the last filled
 * slot and returns null when the pool is empty; its two mode branches behave the same. release
 * pushes and grows the array when full, while addIfRoom and tryRelease push only while capacity
 * remains. Each constructor picks a mode and a starting array: a fixed maxSize, POOL_SIZE slots,
 * or none until the first release.
 */
package app.pool

/**
 * Array-backed pool of objects. [mode] selects the acquire behaviour; [release] grows the array,
 * while [addIfRoom] and [tryRelease] only fill free slots.
 */
open class ObjectPool {

    @JvmField
    var items: Array<Any?>? = null
    @JvmField
    var size = 0

    /**
     * mode is assigned before the size check because the val must be set in every constructor. A
     * maxSize of zero or less throws.
     */
    constructor(maxSize: Int) {
        mode = POOL_MODE_LIMIT
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxSize)
    }

    constructor() {
        mode = 2
        items = arrayOfNulls(POOL_SIZE)
    }

    fun acquire(): Any? {
        val size = size
        val item: Any?
        if (mode == POOL_MODE_LIMIT) {
            if (size > 0) {
                val lastIndex = size - 1
                val items = items
                item = items!![lastIndex]
                // The slot is cleared so the pool holds no reference to an object it has handed
                // out.
                items[lastIndex] = null
                this.size = size - 1
            } else {
                item = null
            }
        } else {
            if (size > 0) {
                val lastIndex = size - 1
                val items = items
                item = items!![lastIndex]
                items[lastIndex] = null
                this.size = size - 1
            } else {
                item = null
            }
        }
        return item
    }

    fun release(instance: Any?) {
        val size = size
        var items = items
        if (items == null) {
            // With no array yet, 16 slots are created.
            items = arrayOfNulls(16)
            this.items = items
        } else if (size == items.size) {
            // Capacity grows by a quarter, and by at least one slot. For example, 16 full slots
            // grow to 20, and 2 grow to 3.
            val newItems = arrayOfNulls<Any>(size + maxOf(1, size shr 2))
            System.arraycopy(items, 0, newItems, 0, size)
            this.items = newItems
            items = newItems
        }
        items[size] = instance
        this.size = size + 1
    }

    fun addIfRoom(item: Any?) {
        val size = size
        val items = items
        // When the pool is full, the item is silently dropped.
        if (size < items!!.size) {
            items[size] = item
            this.size = size + 1
        }
    }

    fun tryRelease(instance: Any): Boolean {
        val size = size
        val items = items
        // The identity scan runs over the filled slots first, so a duplicate throws even when the
        // pool is full.
        for (i in 0 until size) {
            if (items!![i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        // Unlike release, a full pool is never grown here; the caller gets false.
        if (size < items!!.size) {
            items[size] = instance
            this.size = size + 1
            return true
        } else return false
    }

    @JvmField
    val mode: Int

    // The byte only tells this constructor apart; the array is created lazily by release.
    constructor(mode: Int, marker: Byte) {
        this.mode = mode
    }

    companion object {
        const val POOL_SIZE = 256
        private const val POOL_MODE_LIMIT = 0
    }
}
