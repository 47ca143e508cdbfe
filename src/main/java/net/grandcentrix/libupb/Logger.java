/*
 * Logging sink passed to LibUpb.create and called with a severity, a tag and a message.
 */
package net.grandcentrix.libupb;

public abstract class Logger
{
    public abstract void log(LogLevel severity, String tag, String message);
}
