package de.priverex.upb.configure.pin;

import app.prefs.PinStep;

public final class PinSkipState extends PinStep {
    /**
     * Single shared instance. The step of a new PIN's first entry.
     */
    public static final PinSkipState INSTANCE = new PinSkipState();

}
