package de.priverex.upb.pairing

/**
 * What the pairing screen shows while Bluetooth can be used (see [PairingPresenter.build]).
 */
sealed class PairingState

/** Nothing started yet: the search and demo buttons. */
object PairingIdle : PairingState()

/** Scanning for unpaired devices. */
object PairingSearching : PairingState()

/** The scan stopped, or bonding or adding the chosen device failed. */
object PairingFailed : PairingState()

/** No device was found. */
object PairingNotFound : PairingState()

/** The chosen device is paired. */
object PairingConnected : PairingState()

/** Devices were found: the list to choose from. */
object PairingFound : PairingState()

/** Bonding with the chosen device. */
object PairingConnecting : PairingState()

/** The devices found before are gone. */
object PairingConnectionLost : PairingState()
