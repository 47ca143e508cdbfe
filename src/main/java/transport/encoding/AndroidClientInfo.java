/*
 * Holds twelve device and build values as public final fields and returns them through the
 * overridden getters of the datatransport AndroidClientInfo base type. The constructor stores
 * every argument as given, so any field may be null, and equals, hashCode and toString each handle
 * null fields without throwing. Equality reads the other object only through base-type getters, so
 * it can match any instance of that base type, not just this class. There are no setters and the
 * fields are final, so the values equals and hashCode use stay fixed after construction.
 */
package transport.encoding;

import app.fragment.util.VisibilityUtils;

public final class AndroidClientInfo extends com.google.android.datatransport.cct.internal.AndroidClientInfo {
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String mccMnc;
    public final String applicationBuild;

    /**
     * Takes the values in the same order as the fields; because most parameters are Strings, two
     * swapped arguments still compile and silently mislabel data.
     */
    public AndroidClientInfo(Integer sdkVersion, String model, String hardware, String device, String product, String osBuild, String manufacturer, String fingerprint, String locale, String country, String mccMnc, String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    /**
     * Each getter returns its field unchanged, null included.
     */
    @Override public final Integer getSdkVersion() { return sdkVersion; }
    @Override public final String getModel() { return model; }
    @Override public final String getHardware() { return hardware; }
    @Override public final String getDevice() { return device; }
    @Override public final String getProduct() { return product; }
    @Override public final String getOsBuild() { return osBuild; }
    @Override public final String getManufacturer() { return manufacturer; }
    @Override public final String getFingerprint() { return fingerprint; }
    @Override public final String getLocale() { return locale; }
    @Override public final String getCountry() { return country; }
    @Override public final String getMccMnc() { return mccMnc; }
    @Override public final String getApplicationBuild() { return applicationBuild; }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Any cct.internal.AndroidClientInfo may be equal: its fields are read through its getters.
        if (!(other instanceof com.google.android.datatransport.cct.internal.AndroidClientInfo)) {
            return false;
        }
        com.google.android.datatransport.cct.internal.AndroidClientInfo that = (com.google.android.datatransport.cct.internal.AndroidClientInfo) other;
        // Compares the first eleven fields in declaration order, each null-safe: a null field
        // matches only a null getter value, otherwise the field's equals decides; the && chain
        // stops at the first mismatch and falls through to return false.
        if ((this.sdkVersion == null ? that.getSdkVersion() == null : this.sdkVersion.equals(that.getSdkVersion())) && (this.model == null ? that.getModel() == null : this.model.equals(that.getModel())) && (this.hardware == null ? that.getHardware() == null : this.hardware.equals(that.getHardware())) && (this.device == null ? that.getDevice() == null : this.device.equals(that.getDevice())) && (this.product == null ? that.getProduct() == null : this.product.equals(that.getProduct())) && (this.osBuild == null ? that.getOsBuild() == null : this.osBuild.equals(that.getOsBuild())) && (this.manufacturer == null ? that.getManufacturer() == null : this.manufacturer.equals(that.getManufacturer())) && (this.fingerprint == null ? that.getFingerprint() == null : this.fingerprint.equals(that.getFingerprint())) && (this.locale == null ? that.getLocale() == null : this.locale.equals(that.getLocale())) && (this.country == null ? that.getCountry() == null : this.country.equals(that.getCountry())) && (this.mccMnc == null ? that.getMccMnc() == null : this.mccMnc.equals(that.getMccMnc()))) {
            // applicationBuild is checked last and on its own: two instances equal in every other
            // field, one with applicationBuild null and one with "1.0", reach here and return
            // false.
            if (this.applicationBuild == null) {
                return that.getApplicationBuild() == null;
            }
            if (this.applicationBuild.equals(that.getApplicationBuild())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from sdkVersion, counting null as 0, XORs it with 1000003 and multiplies by
        // 1000003; int overflow wraps, as Java defines.
        int hash = ((this.sdkVersion == null ? 0 : this.sdkVersion.hashCode()) ^ 1000003) * 1000003;
        // Each later field is XORed in and the result multiplied again, so position matters: the
        // same two strings held in model and hardware, then swapped, generally give a different
        // hash.
        hash = (hash ^ (this.model == null ? 0 : this.model.hashCode())) * 1000003;
        hash = (hash ^ (this.hardware == null ? 0 : this.hardware.hashCode())) * 1000003;
        hash = (hash ^ (this.device == null ? 0 : this.device.hashCode())) * 1000003;
        hash = (hash ^ (this.product == null ? 0 : this.product.hashCode())) * 1000003;
        hash = (hash ^ (this.osBuild == null ? 0 : this.osBuild.hashCode())) * 1000003;
        hash = (hash ^ (this.manufacturer == null ? 0 : this.manufacturer.hashCode())) * 1000003;
        hash = (hash ^ (this.fingerprint == null ? 0 : this.fingerprint.hashCode())) * 1000003;
        hash = (hash ^ (this.locale == null ? 0 : this.locale.hashCode())) * 1000003;
        hash = (hash ^ (this.country == null ? 0 : this.country.hashCode())) * 1000003;
        hash = (hash ^ (this.mccMnc == null ? 0 : this.mccMnc.hashCode())) * 1000003;
        // The last field is XORed in without a final multiply; instances of this class that are
        // equal give equal hashes, because each step uses the field's own hashCode.
        return (this.applicationBuild == null ? 0 : this.applicationBuild.hashCode()) ^ hash;
    }

    @Override
    public final String toString() {
        // Builds the text in field order, then hands the builder, applicationBuild and the closing
        // brace to VisibilityUtils.appendTwo to finish it; null fields before applicationBuild
        // print as "null" through StringBuilder.append.
        return VisibilityUtils.appendTwo(new StringBuilder("AndroidClientInfo{sdkVersion=").append(this.sdkVersion).append(", model=").append(this.model).append(", hardware=").append(this.hardware).append(", device=").append(this.device).append(", product=").append(this.product).append(", osBuild=").append(this.osBuild).append(", manufacturer=").append(this.manufacturer).append(", fingerprint=").append(this.fingerprint).append(", locale=").append(this.locale).append(", country=").append(this.country).append(", mccMnc=").append(this.mccMnc).append(", applicationBuild="), this.applicationBuild, "}");
    }
}
