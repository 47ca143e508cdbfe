/*
 * Pairs a file position with a data length as an immutable value. toString builds
 * "Segment[position = ..., length = " and hands the length and the closing bracket to
 * LifecycleCallback.appendValue to finish it.
 */
package transport.queue;

import lifecycle.LifecycleCallback;

public final class Segment {

    /**
     * One shared instance with position 0 and length 0.
     */
    public static final Segment EMPTY = new Segment(0, 0);

    /**
     * Position in file.
     */
    public final int position;

    /**
     * The length of the data.
     */
    public final int length;

    public Segment(int position, int length) {
        this.position = position;
        this.length = length;
    }

    @Override
    public final String toString() {
        return LifecycleCallback.appendValue(new StringBuilder()
                .append(Segment.class.getSimpleName())
                .append("[position = ")
                .append(position)
                .append(", length = "),
                length,
                "]");
    }

}
