/*
 * A preset a device can take: an int uid plus localization and description keys.
 * ConfigurationManager.getPresets lists these, and applyPreset takes one.
 */
package net.grandcentrix.libupb;

public final class ConfigurationPreset {

    /**
     * Prints all three fields in a single ConfigurationPreset{...} line.
     */
    @Override
    public String toString() {
        return "ConfigurationPreset{" +
                "mUid=" + this.mUid +
                ",mLocalizationKey=" + this.mLocalizationKey +
                ",mDescriptionKey=" + this.mDescriptionKey +
                "}";
    }

    public ConfigurationPreset(int mUid, String mLocalizationKey, String mDescriptionKey)
    {
        this.mUid = mUid;
        this.mLocalizationKey = mLocalizationKey;
        this.mDescriptionKey = mDescriptionKey;
    }

    final int mUid;

    final String mLocalizationKey;

    final String mDescriptionKey;

    public int getUid() {
        return mUid;
    }

    public String getLocalizationKey() {
        return mLocalizationKey;
    }

    public String getDescriptionKey() {
        return mDescriptionKey;
    }
}
