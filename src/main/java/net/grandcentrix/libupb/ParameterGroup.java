/*
 * Groups parameters under a localization key and a description key. The constructor stores the
 * list reference as given, and getParameters returns that same list, so edits made through either
 * side show up in this group.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class ParameterGroup {
    final String mLocalizationKey;
    final String mDescriptionKey;
    final ArrayList<Parameter> mParameters;

    public ParameterGroup(String localizationKey, String descriptionKey, ArrayList<Parameter> parameters) {
        this.mLocalizationKey = localizationKey;
        this.mDescriptionKey = descriptionKey;
        this.mParameters = parameters;
    }

    public String getDescriptionKey() {
        return mDescriptionKey;
    }

    public String getLocalizationKey() {
        return mLocalizationKey;
    }

    public ArrayList<Parameter> getParameters() {
        return mParameters;
    }
    @Override
    public String toString() {
        // The list part prints via ArrayList's toString, which calls each Parameter's toString in
        // turn.
        return "ParameterGroup{" +
                "mLocalizationKey=" + mLocalizationKey + "," +
                "mDescriptionKey=" + mDescriptionKey + "," +
                "mParameters=" + mParameters +
                "}";
    }
}
