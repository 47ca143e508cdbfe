/*
 * Log severities, listed from VERBOSE to ASSERT, that Logger.log receives.
 */
package net.grandcentrix.libupb;

public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    ASSERT;
}
