/*
 * Stateless idle firmware-screen state that is shared through a single INSTANCE.
 */
package de.priverex.upb.firmware;

import androidx.activity.FirmwareScreenState;

public final class IdleFirmwareScreen extends FirmwareScreenState {

    public static final IdleFirmwareScreen INSTANCE = new IdleFirmwareScreen();
}
