package net.grandcentrix.upbsdk.internal.util

/**
 * The error code a libupb GenericErrorHandler reported, as a Throwable for the Rx error paths.
 */
class GenericError(val code: Int) : Throwable("libupb error code $code")
