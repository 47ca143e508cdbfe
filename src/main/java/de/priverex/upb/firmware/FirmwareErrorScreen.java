/*
 * Immutable firmware-screen state for an error that records whether scanning can still be offered.
 * Equality, hashing and the text form depend only on that flag.
 */
package de.priverex.upb.firmware;

import androidx.activity.FirmwareScreenState;

public final class FirmwareErrorScreen extends FirmwareScreenState {

    public final boolean scanningPossible;

    public FirmwareErrorScreen(boolean scanningPossible) {
        this.scanningPossible = scanningPossible;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, which keeps
        // hashing consistent with equals.
        return this.scanningPossible ? 1231 : 1237;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null.
        if (!(obj instanceof FirmwareErrorScreen)) {
            return false;
        }
        FirmwareErrorScreen other = (FirmwareErrorScreen) obj;
        return this.scanningPossible == other.scanningPossible;
    }

    @Override
    public final String toString() {
        return "ErrorScreen(isScanningPossible=" + this.scanningPossible + ")";
    }
}
