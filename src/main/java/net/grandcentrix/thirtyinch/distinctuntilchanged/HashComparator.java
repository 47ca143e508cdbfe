package net.grandcentrix.thirtyinch.distinctuntilchanged;

import app.filter.ArrayMatcher;

import java.util.Arrays;

/**
 * Uses the {@link Arrays#hashCode(Object[])}.
 * <p>
 * There is a minimum chance that method calls will be filtered out because the hashcode is
 * equal to the previous call but the arguments are different.
 */
public class HashComparator implements ArrayMatcher {

    /**
     * Starting at 0 means a first call with a null array, whose hash is 0, counts as a match.
     */
    public int lastHash = 0;

    @Override
    public final boolean matches(Object[] values) {
        int hash = Arrays.hashCode(values);
        if (hash == lastHash) {
            return true;
        } else {
            lastHash = hash;
            return false;
        }
    }
}
