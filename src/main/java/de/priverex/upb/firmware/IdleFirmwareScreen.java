package de.priverex.upb.firmware;

import androidx.activity.r_2;

public final class IdleFirmwareScreen extends r_2 {

    /**
     * Shared single instance; this class declares no fields of its own.
     */
    public static final IdleFirmwareScreen INSTANCE = new IdleFirmwareScreen();
}
