/*
 * Marker type whose single instance stands in for a null emission.
 */
package app.subject;

import java.io.Serializable;

public final class NullNotification implements Serializable
{
    @Override
    public final String toString() {
        return "Notification=>NULL";
    }
}
