package de.priverex.upb.configure.pin;

import app.prefs.ViewUtils;

public final class PinSkipState extends ViewUtils {
    /**
     * Single shared instance. This class extends ViewUtils, not PinState.
     */
    public static final PinSkipState INSTANCE = new PinSkipState();

}
