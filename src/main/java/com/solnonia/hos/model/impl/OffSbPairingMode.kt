package com.solnonia.hos.model.impl

/**
 * This enum defines two modes of operation while the driver is in Off Duty or Sleeper Berth status.
 */
enum class OffSbPairingMode {
    /**
     * PAIRING_DISABLED: The default mode of operation. When disabled, the driver must change to a status other than Off Duty or Sleeper Berth before an authenticated driver can associate a Vbus device (pair or confirm a pairing) with the account.
     */
    PAIRING_DISABLED,

    /**
     * PAIRING_ALLOWED: Authenticated drivers can pair or confirm a pairing with the Vbus device when their status is Off Duty or Sleeper Berth.
     */
    PAIRING_ALLOWED;
}
