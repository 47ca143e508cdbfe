package util

//region *** Version Code ***
class Version : Comparable<Version> {

    // 2.0.10 packed as major shl 16 or minor shl 8 or patch
    val code: Int = 0x02000A

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        val v = other as? Version ?: return false
        return code == v.code
    }

    /**
     * Codes fit in 24 bits, so the difference cannot overflow and its sign orders the versions.
     */
    override fun compareTo(other: Version): Int {
        return code - other.code
    }

    /**
     * Hashes the same field that equals compares.
     */
    override fun hashCode(): Int {
        return code.hashCode()
    }

    override fun toString(): String {
        return "2.0.10"
    }

    companion object {
        val CURRENT = Version()
    }

}
//endregion
