package app.text;

/**
 * String helpers of the binders: building their error messages and joining two texts of a row.
 */
public final class TextJoiner {
    private TextJoiner() {
    }

    /**
     * Appends each part to the builder and returns the whole text.
     */
    public static String appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * The two texts of one row, separated by a comma.
     */
    public static String join(String first, String second) {
        return first + ", " + second;
    }
}
