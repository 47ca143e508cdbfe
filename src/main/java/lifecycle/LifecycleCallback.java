package lifecycle;

/** A string-builder step of transport.queue.Segment's toString: appends the value and the suffix. */
public final class LifecycleCallback {
    private LifecycleCallback() {
    }

    public static String appendValue(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
