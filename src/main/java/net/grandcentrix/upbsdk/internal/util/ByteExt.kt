/*
 * Formats bytes as text: eight-digit binary, two-digit uppercase hex with a prefix, or hex bytes
 * joined by a separator. It also reads a byte as an unsigned value from 0 to 255.
 */
package net.grandcentrix.upbsdk.internal.util

private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

/**
 * Masking with 0xFF keeps at most eight bits, so byte -1 gives 11111111 and byte 5 pads to
 * 00000101.
 */
fun Byte.toBits() = String.format("%8s", Integer.toBinaryString(toInt() and 0xFF))
		.replace(' ', '0')

fun Byte.toHex(prefix: String = "0x"): String {
	val result = StringBuffer()
	val octet = toInt()
	// Masking before the shift handles negative bytes: for byte -1, octet is -1, (0xF0 and -1)
	// ushr 4 = 15 and -1 and 0x0F = 15, giving 0xFF.
	val firstIndex = (octet and 0xF0).ushr(4)
	val secondIndex = octet and 0x0F
	result.append(prefix).append(HEX_CHARS[firstIndex]).append(HEX_CHARS[secondIndex])

	return result.toString()
}

fun ByteArray.toHex(infix: String = " "): String {
	val result = StringBuffer()
	forEachIndexed { i, octet ->
		result.append(octet.toHex(""))
		if (i < size - 1) {
			result.append(infix)
		}
	}
	return result.toString()
}

/**
 * Returns 0..255, for example byte -1 gives 255.
 */
fun Byte.toSignedInt(): Int {
	return this.toInt() and 0xFF
}
