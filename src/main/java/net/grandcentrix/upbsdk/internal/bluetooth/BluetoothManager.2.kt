/*
 * Declares file-private constants: a log tag, connection limits, two characteristic UUIDs, retry
 * and establish delays, and negative error codes grouped by operation. Being private and
 * top-level, they are visible only inside this file.
 */
package net.grandcentrix.upbsdk.internal.bluetooth

import java.util.UUID

private const val TAG = "UpbBM"
private const val MAX_CONNECTING_ATTEMPTS = 3
private const val MAX_CONNECTIONS = 1

/**
 * UUID.fromString parses these when the file's constants are initialised, and it throws
 * IllegalArgumentException if a string is not in UUID form.
 */
private val writeCharacteristic: UUID =
    UUID.fromString("97696341-F77A-43AE-8C35-09F0C5245308")

private val readNotifyCharacteristic: UUID =
    UUID.fromString("9769C769-F77A-43AE-8C35-09F0C5245308")

private const val ESTABLISH_CONNECTION_DELAY = 200L

/**
 * Time to wait in between retries when connecting
 */
private const val ESTABLISH_CONNECTION_RETRY_DELAY = 200L

/**
 * The tens digit marks the operation named in the prefix: -1x connecting, -2x sending, -3x
 * establishing and -4x notify.
 */
private const val ERROR_CODE_ESTABLISHING_NOT_CONNECTED = -30
private const val ERROR_CODE_ESTABLISHING_AVOID_ESTABLISHING = -31
private const val ERROR_CODE_ESTABLISHING_ESTABLISHED_WHILE_IN_BACKGROUND = -32
private const val ERROR_CODE_ESTABLISHING_TERMINATE = -33
private const val ERROR_CODE_ESTABLISHING_ALREADY_CONNECTED = -34
private const val ERROR_CODE_ESTABLISHING_INTERRUPTED = -35
private const val ERROR_CODE_SENDING_NOT_CONNECTED = -20
private const val ERROR_CODE_SENDING_AVOID_SENDING = -21
private const val ERROR_CODE_SENDING_RESPONSE_ERROR = -22
private const val ERROR_CODE_NOTIFY_REGISTERED_WHILE_IN_BACKGROUND = -40
private const val ERROR_CODE_NOTIFY_NOTIFICATION_ERROR = -41
private const val ERROR_CODE_CONNECTING_AVOID_CONNECTING = -11
private const val ERROR_CODE_CONNECTING_AVOID_DFU = -12
