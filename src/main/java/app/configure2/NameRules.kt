package app.configure2

/**
 * The length of this name in UTF-8 bytes; a device name may use at most 30.
 */
fun String.calculateLengthInUtf8Bytes(): Int = toByteArray(Charsets.UTF_8).size

/**
 * The characters of this name outside ASCII, in their order, or "" when there are none; a device
 * name may hold only ASCII characters.
 */
fun String.checkForIllegalCharacters(): String = filter { it > '\u007f' }
