package net.grandcentrix.thirtyinch.distinctuntilchanged;

import app.filter.ArrayMatcher;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * on next invocation this comparator {@link java.util.Arrays#equals(Object[], Object[])} the current
 * array and the last array which is stored in a WeakReference first. Unlike
 * {@link EqualsComparator} the last array is not kept strongly reachable.
 */
public class WeakEqualsComparator implements ArrayMatcher {

    public WeakReference<Object[]> lastRef;

    @Override
    public final boolean matches(Object[] values) {
        // The first call never matches. Once the last array is collected, get() returns null, so
        // only a null array matches then.
        if (lastRef != null && Arrays.equals(values, lastRef.get())) {
            return true;
        } else {
            lastRef = new WeakReference<>(values);
            return false;
        }
    }
}
