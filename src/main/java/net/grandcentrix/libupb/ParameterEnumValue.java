/*
 * Immutable choice for an enum-typed parameter, holding its localization and description keys, the
 * int stored for it and the parameter ids tied to it.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class ParameterEnumValue {
    final String mLocalizationKey;
    final String mDescriptionKey;
    /**
     * The int stored for this choice; the class does not check it against the owning Parameter's
     * range.
     */
    final int mValue;
    final ArrayList<ParameterId> mAssociatedParameterIds;
    public ParameterEnumValue(String localizationKey, String descriptionKey, int value, ArrayList<ParameterId> associatedParameterIds) {
        this.mLocalizationKey = localizationKey;
        this.mDescriptionKey = descriptionKey;
        this.mValue = value;
        this.mAssociatedParameterIds = associatedParameterIds;
    }

    public ArrayList<ParameterId> getAssociatedParameterIds() {
        return mAssociatedParameterIds;
    }

    public String getDescriptionKey() {
        return mDescriptionKey;
    }

    public String getLocalizationKey() {
        return mLocalizationKey;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Prints the keys, the value and the associated ids in field order; the id list prints through
     * ArrayList.toString.
     */
    @Override
    public String toString() {
        return "ParameterEnumValue{" +
                "mLocalizationKey=" + mLocalizationKey + "," +
                "mDescriptionKey=" + mDescriptionKey + "," +
                "mValue=" + mValue + "," +
                "mAssociatedParameterIds=" + mAssociatedParameterIds +
        "}";
    }
}
