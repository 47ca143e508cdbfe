/*
 * Immutable description of one device setting: its id, owning device, localization key, type and
 * current value, plus a numeric range, step, choice lists, nested groups and summary ids. The
 * constructor sets every field once and the getters return them; lists are shared by reference,
 * not copied.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class Parameter {
    final ParameterId mUid;
    final String mDeviceUid;
    final String mLocalizationKey;
    final ParameterType mType;
    /**
     * The value is held as a separate ParameterValue type, so nothing here ties its form to mType.
     */
    final ParameterValue mValue;
    /**
     * Range and step are plain ints with no check between them, so a minValue above maxValue or a
     * zero step is stored as given.
     */
    final int mMinValue;
    final int mMaxValue;
    final int mStepSize;
    /**
     * None of the four list fields is copied, so changes made through a list returned by a getter
     * reach every holder of this Parameter.
     */
    final ArrayList<ParameterEnumValue> mEnumValues;
    final ArrayList<String> mComboValues;
    final ArrayList<ParameterGroup> mSubGroups;
    final ArrayList<ParameterId> mSummaryParameterIds;
    final boolean mWriteable;
    public Parameter(ParameterId uid, String deviceUid, String localizationKey, ParameterType type, ParameterValue value, int minValue, int maxValue, int stepSize, ArrayList<ParameterEnumValue> enumValues, ArrayList<String> comboValues, ArrayList<ParameterGroup> subGroups, ArrayList<ParameterId> summaryParameterIds, boolean writeable) {
        this.mUid = uid;
        this.mDeviceUid = deviceUid;
        this.mLocalizationKey = localizationKey;
        this.mType = type;
        this.mValue = value;
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        this.mStepSize = stepSize;
        this.mEnumValues = enumValues;
        this.mComboValues = comboValues;
        this.mSubGroups = subGroups;
        this.mSummaryParameterIds = summaryParameterIds;
        this.mWriteable = writeable;
    }

    public ArrayList<String> getComboValues() {
        return mComboValues;
    }

    public String getDeviceUid() {
        return mDeviceUid;
    }

    public ArrayList<ParameterEnumValue> getEnumValues() {
        return mEnumValues;
    }

    public String getLocalizationKey() {
        return mLocalizationKey;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getStepSize() {
        return mStepSize;
    }

    public ArrayList<ParameterGroup> getSubGroups() {
        return mSubGroups;
    }

    public ArrayList<ParameterId> getSummaryParameterIds() {
        return mSummaryParameterIds;
    }

    public ParameterType getType() {
        return mType;
    }

    public ParameterId getUid() {
        return mUid;
    }

    public ParameterValue getValue() {
        return mValue;
    }

    public boolean getWriteable() {
        return mWriteable;
    }

    /**
     * Lists all thirteen fields in declaration order; lists print through ArrayList.toString, e.g.
     * mEnumValues=[] for an empty list and mSubGroups=null for a null one.
     */
    @Override
    public String toString() {
        return "Parameter{" +
                "mUid=" + mUid + "," +
                "mDeviceUid=" + mDeviceUid + "," +
                "mLocalizationKey=" + mLocalizationKey + "," +
                "mType=" + mType + "," +
                "mValue=" + mValue + "," +
                "mMinValue=" + mMinValue + "," +
                "mMaxValue=" + mMaxValue + "," +
                "mStepSize=" + mStepSize + "," +
                "mEnumValues=" + mEnumValues + "," +
                "mComboValues=" + mComboValues + "," +
                "mSubGroups=" + mSubGroups + "," +
                "mSummaryParameterIds=" + mSummaryParameterIds + "," +
                "mWriteable=" + mWriteable +
        "}";
    }
}
