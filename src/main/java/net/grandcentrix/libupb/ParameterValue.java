/*
 * Value object holding a string and an int, with equality and hashing both defined over the two
 * fields so it can act as a key in hash-based collections.
 */
package net.grandcentrix.libupb;

public final class ParameterValue {
    final String mStringValue;
    final int mIntValue;

    @Override
    public String toString() {
        return "ParameterValue{" +
                "mStringValue=" + mStringValue + "," +
                "mIntValue=" + mIntValue +
                "}";
    }

    public ParameterValue(String stringValue, int intValue) {
        this.mStringValue = stringValue;
        this.mIntValue = intValue;
    }

    /**
     * Both fields must match; mStringValue must be non-null because it is dereferenced here and in
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ParameterValue)) {
            return false;
        }
        ParameterValue o = (ParameterValue) obj;
        return this.mStringValue.equals(o.mStringValue)
                && (this.mIntValue == o.mIntValue);
    }

    public int getIntValue() {
        return mIntValue;
    }

    public String getStringValue() {
        return mStringValue;
    }

    /**
     * Example: "a" (hash 97) with int 2 gives 17*31+97=624, then 624*31+2=19346.
     */
    @Override
    public int hashCode() {
        int hashCode = 17;
        hashCode = hashCode * 31 + mStringValue.hashCode();
        hashCode = hashCode * 31 + mIntValue;
        return hashCode;
    }
}
