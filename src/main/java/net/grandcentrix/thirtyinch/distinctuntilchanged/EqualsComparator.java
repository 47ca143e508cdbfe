package net.grandcentrix.thirtyinch.distinctuntilchanged;

import app.filter.ArrayMatcher;

import java.util.Arrays;

/**
 * on next invocation this comparator {@link java.util.Arrays#equals(Object[], Object[])} the current
 * array and the last array. Especially the last array is saved until the next comparison.
 */
public class EqualsComparator implements ArrayMatcher {

    public Object[] lastValues = null;

    @Override
    public final boolean matches(Object[] values) {
        // Both null counts as equal, so a null array on the first call matches. The array is kept
        // by reference, not copied.
        if (Arrays.equals(values, lastValues)) {
            return true;
        } else {
            this.lastValues = values;
            return false;
        }
    }
}
