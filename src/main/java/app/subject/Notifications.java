/*
 * Holds the shared marker that stands for a null value in queues and state.
 */
package app.subject;

public abstract class Notifications
{
    public static final NullNotification NULL_NOTIFICATION;

    static {
        NULL_NOTIFICATION = new NullNotification();
    }
}
